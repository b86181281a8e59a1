/*
 * Builds request bodies from string pairs: each add stores one pair, and build wraps all pairs
 * under a single "jsonStr" key.
 */
package zoo.cswl.com.zoo.utils;

import java.util.HashMap;

public class JsonContentUtil {
    private final HashMap<String,String> map=new HashMap<>();
    public JsonContentUtil add(String key,String val){
        map.put(key,val);
        return this;
    }

    public HashMap<String, Object> build() {
        HashMap<String, Object> mapFinal=new HashMap<>();
        mapFinal.put("jsonStr",map);
        return mapFinal;
    }
}
