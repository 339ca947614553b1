/*
 * Holds three timeouts, each defaulting to 60, and a header map, and prints all four fields in
 * toString.
 */
package app.http;

import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpConfig {

    public int connectTimeout = 60;

    public int readTimeout = 60;

    public int writeTimeout = 60;

    /**
     * LinkedHashMap keeps headers in insertion order, which is the order toString prints them in.
     */
    public Map<String,String> headers = new LinkedHashMap<>();



    @Override
    public String toString() {
        return XorStringDecoder.decode(new byte[]{}, 117) + connectTimeout +
                StringDecoder.decryptString(new byte[]{}, 202) + headers +
                XorStringDecoder.decode(new byte[]{}, 146) + readTimeout +
                XorStringDecoder.decode(new byte[]{}, 184) + writeTimeout +
                '}';
    }
}
