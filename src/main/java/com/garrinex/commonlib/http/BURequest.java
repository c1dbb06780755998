/*
 * A parameter map for a request that keeps keys in natural string order because it is a TreeMap.
 * The constructor copies every entry of BaseHeader.reqHead into it, callers add their own values
 * through put, and sign adds an uppercase MD5 digest under the key sign.
 */
package com.garrinex.commonlib.http;

import com.garrinex.commonlib.http.protocol.BaseHeader;
import com.garrinex.commonlib.utils.Md5GarriNex;
import com.garrinex.commonlib.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class BURequest extends TreeMap<String, Object>
{
    public BURequest()
    {
        // * * ************************************
        // 加入公共信息
        // * * ************************************

        for ( String key : BaseHeader.reqHead.keySet() )
        {
            put( key, BaseHeader.reqHead.get( key ) );
        }
    }


    /**
     * Returns this map itself, so later puts still show up in it.
     */
    public TreeMap<String, Object> getParam()
    {
        return this;
    }


    /**
     * Copies each entry, overwriting keys already present; a null map adds nothing, and this is
     * returned for chaining.
     */
    public BURequest put( Map<String, Object> requestPrarmes )
    {
        if ( requestPrarmes != null )
        {
            for ( String key : requestPrarmes.keySet() )
            {
                put( key, requestPrarmes.get( key ) );
            }
        }

        return this;
    }

    /**计算sign
     */
    public BURequest sign()
    {
        // An empty map gets no sign entry.
        if( !isEmpty() )
        {
            Set<String> keySet = this.keySet();//map 所有key
            List<String> keyList = new ArrayList<String>(keySet);
            Collections.sort(keyList);

            StringBuffer params = new StringBuffer();
            Iterator<String> it = keyList.iterator();

            while( it.hasNext() )
            {
                String key = it.next();
                // Each value is cast to String, so a non-String value throws ClassCastException;
                // null values are skipped, and key and value are joined with no separator, e.g.
                // {a=1, b=x} with secret S gives a1bxS.
                String values = (String)this.get(key);
                if( values != null )
                {
                    params.append(key);
                    params.append(values);
                }
            }
            // The secret from preferences always goes last, after all key-value pairs.
            params.append( PreferenceUtil.getApiHostSecurity() );

            String sign = Md5GarriNex.getMd5( params.toString()).toUpperCase();
            // Stored after the digest, so the first signature never covers the sign entry itself.
            this.put("sign", sign);
        }
        return this;
    }
}
