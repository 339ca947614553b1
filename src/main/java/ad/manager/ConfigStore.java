/*
 * Holds a string map parsed from JSON, accepted only when it contains a probe key, and reads
 * values from it with an empty string for anything missing.
 */
package ad.manager;

import java.util.HashMap;

public class ConfigStore {

   public HashMap<String, String> config = null;


   /**
    * A rejected parse leaves any earlier config in place and returns false.
    */
   public boolean loadConfig(String json) {
      HashMap<String, String> parsed = app.cache.loader.ConfigStore.parseJsonMap(json);
      String probe = app.strings.xor.XorStringDecoder.decode(new byte[]{}, 0x67);
      if (parsed.containsKey(probe)) {
         config = parsed;
         return true;
      }
      return false;
   }


   public String getDefaultValue() {
      String defaultKey = app.strings.xor.XorStringDecoder.decode(new byte[]{}, 0x33);
      return getValue(defaultKey);
   }


   public String getFallbackValue() {
      String fallbackKey = app.strings.xor.XorStringDecoder.decode(new byte[]{}, 0xf2);
      return getValue(fallbackKey);
   }


   public String getValue(String key) {
      String value = (config != null) ? config.get(key) : null;
      return (value != null) ? value : "";
   }
}
