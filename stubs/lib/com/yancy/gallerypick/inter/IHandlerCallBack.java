/*
 * Stand-in for the GalleryPick library (com.yancy.gallerypick), which the registry does not serve.
 * Here: the picker's callbacks to the app (start, picked paths, cancel, finish, error).
 */
package com.yancy.gallerypick.inter;

import java.util.List;

public interface IHandlerCallBack {

    void onStart();

    void onSuccess(List<String> photoList);

    void onCancel();

    void onFinish();

    void onError();
}
