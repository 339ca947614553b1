/*
 * Builds a remote configuration from JSON text: named groups of items, weighted variants with
 * merged parameter maps, and filters of codes and versions. load first reads a packaged asset and
 * uses it only when it parses and is enabled; otherwise it tries text taken from an XML file in
 * the app's private files directory, and falls back to the asset result. parseConfig creates an
 * instance and runs parseJson, which refills the three lists through parseGroups, parseVariants
 * and parseFilters, each handing one JSON object to the nested class's own parse method. Lookups
 * match group and item names case-insensitively.
 */
package app.remote.config;

import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;
import app.assets.secure.AssetReader;
import app.assets.secure.JsonUtils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RemoteConfig
{
    /**
     * Raw JSON this config was built from; parseConfig sets it only after parseJson succeeds, so
     * it stays null on a fresh instance.
     */
    public String source;

    /**
     * Items are only ever appended, so parsing into the same Group twice accumulates entries
     * rather than replacing them.
     */
    public static class Group
    {
        public String name;
        public final ArrayList<Item> items = new ArrayList<>();
        /**
         * Returns true whenever the checked array key is present, even if reading the array
         * throws; the exception is printed and the group still counts, possibly with no items.
         */
        public boolean parseGroup(JSONObject obj)
        {
            // The name must be set before parseItems runs, because each new Item copies it into
            // groupName.
            this.name = JsonUtils.getStringOrDefault(obj, StringDecoder.decode(new byte[]{}, 0), "");
            JsonUtils.getStringOrDefault(obj, StringDecoder.decode(new byte[]{}, 83), "");
            JsonUtils.getStringOrDefault(obj, StringDecoder.decode(new byte[]{}, 131), "");
            if (obj.has(XorStringDecoder.decode(new byte[]{}, 231)))
            {
                try
                {
                    this.parseItems(obj.getJSONArray(XorStringDecoder.decode(new byte[]{}, 236)));
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                return true;
            }
            return false;
        }

        public void parseItems(JSONArray array)
        {
            // An element that is not a JSON object is logged and skipped, and the loop moves on;
            // parseItem always returns true, so every readable element is added.
            for (int i = 0; i < array.length(); i++)
            {
                try
                {
                    Item item = new Item();
                    item.groupName = name;
                    if (item.parseItem(array.getJSONObject(i)))
                    {
                        items.add(item);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }

        public static String nameOf(Group g)
        {
            return g.name;
        }

        /**
         * Linear scan that returns the first item whose name matches ignoring case, or null when
         * the list is empty or nothing matches; a null argument makes equalsIgnoreCase false, so
         * it also yields null.
         */
        public Item findItem(String name)
        {
            if (items.size() > 0)
            {
                for (int i = 0; i < items.size(); i++)
                {
                    Item item = items.get(i);
                    if (Item.nameOf(item).equalsIgnoreCase(name))
                    {
                        return item;
                    }
                }
            }
            return null;
        }
    }

    /**
     * One entry of a group; groupName comes from the owning Group, the other fields from
     * parseItem.
     */
    public static class Item
    {
        public String groupName, name, link;

        public String description;

        public int priority;

        public String getName()
        {
            return name;
        }

        public String getGroupName()
        {
            return groupName;
        }

        public int getPriority()
        {
            return priority;
        }

        public String getLink()
        {
            return link;
        }

        /**
         * Missing keys fall back to empty strings and priority to -1 through the JsonUtils
         * defaults; the method always returns true.
         */
        public boolean parseItem(JSONObject obj)
        {
            name = JsonUtils.getStringOrDefault(obj, XorStringDecoder.decode(new byte[]{}, 8), "");
            description = JsonUtils.getStringOrDefault(obj, XorStringDecoder.decode(new byte[]{}, 137), "");
            JsonUtils.getStringOrDefault(obj, XorStringDecoder.decode(new byte[]{}, 162), "");
            link = JsonUtils.getStringOrDefault(obj, StringDecoder.decode(new byte[]{}, 224), "");
            JsonUtils.getIntOrDefault(obj, XorStringDecoder.decode(new byte[]{}, 6), -1);
            priority = JsonUtils.getIntOrDefault(obj, StringDecoder.decode(new byte[]{}, 114), -1);
            return true;
        }

        public String getDescription() {
            return description;
        }

        public static String nameOf(Item i)
        {
            return i.name;
        }
    }

    public static class GroupList extends ArrayList<Group>
    {

    }

    public static class FilterList extends ArrayList<Filter>
    {

    }

    /**
     * Both lists only grow, so a Filter is meant to be parsed once.
     */
    public static class Filter
    {
        public final ArrayList<Integer> versions = new ArrayList<>();
        public final ArrayList<String> codes = new ArrayList<>();

        /**
         * The code array is required: if it is missing or an entry cannot be read as a string, the
         * JSONException makes this return false and parseFilters drops the filter, though codes
         * appended before the failure stay in this instance. Versions are read only when their key
         * is present.
         */
        public boolean parseFilter(JSONObject obj)
        {
            JsonUtils.getStringOrDefault(obj, XorStringDecoder.decode(new byte[]{}, 176), "");
            try
            {
                JSONArray codes;
                codes = obj.getJSONArray(StringDecoder.decode(new byte[]{71, 110, 77, 88, 90, 65, 61, 61, 10}, 105));
                for (int i = 0; i < codes.length(); i++)
                {
                    this.codes.add(codes.getString(i));
                }
                if (obj.has(StringDecoder.decode(new byte[]{}, 192)))
                {
                    JSONArray vers = obj.getJSONArray(StringDecoder.decode(new byte[]{}, 236));
                    for (int i = 0; i < vers.length(); i++)
                    {
                        versions.add(vers.getInt(i));
                    }
                }
            } catch (JSONException e)
            {

                e.printStackTrace();
                return false;
            }
            return true;
        }
    }

    /**
     * Non-static, so an instance exists only through an enclosing RemoteConfig, as the variants
     * field creates it.
     */
    public class VariantList extends ArrayList<Variant>
    {

    }

    public static class Variant
    {
        public String key;

        public String value;

        public String displayName;

        public int weight;
        /**
         * Filled by parseVariant with key, displayName, value, weight and the joined tags, then
         * with override entries, which replace common entries of the same key because they are put
         * afterwards.
         */
        public final HashMap<String, String> params = new HashMap<>();

        /**
         * Null unless the override key is present; if reading it fails after the map is created,
         * it is left empty or partly filled rather than null.
         */
        public HashMap<String, String> overrides = null;

        public String[] tags = null;

        /**
         * Always returns true; absent fields default to empty strings and weight to 100.
         */
        public boolean parseVariant(JSONObject obj)
        {
            this.key = JsonUtils.getStringOrDefault(obj, XorStringDecoder.decode(new byte[]{}, 255), "");
            displayName = JsonUtils.getStringOrDefault(obj, StringDecoder.decode(new byte[]{}, 102), "");
            value = JsonUtils.getStringOrDefault(obj, StringDecoder.decode(new byte[]{}, 144), "");
            this.weight = JsonUtils.getIntOrDefault(obj, StringDecoder.decode(new byte[]{}, 55), 100);
            String tag = JsonUtils.getStringOrDefault(obj, StringDecoder.decode(new byte[]{}, 4), "");
            // tags stays null for an absent or empty tag string; split treats the separator as a
            // regular expression.
            if (!TextUtils.isEmpty(tag))
            {
                tags = tag.split(XorStringDecoder.decode(new byte[]{}, 61));
            }
            // 设置公共参数
            params.put(XorStringDecoder.decode(new byte[]{}, 143), key);
            params.put(XorStringDecoder.decode(new byte[]{}, 67), displayName);
            params.put(StringDecoder.decode(new byte[]{}, 4), value);
            params.put(XorStringDecoder.decode(new byte[]{}, 1), this.weight + "");
            if (tags != null && tags.length > 0)
            {
                // Appends the separator after every tag and then cuts one trailing character,
                // which assumes a one-character separator; for tags a and b this gives a,
                // separator, b.
                String tagStr = "";
                for (String aTag : tags)
                {
                    tagStr += aTag;
                    tagStr += StringDecoder.decode(new byte[]{}, 104);
                }
                tagStr = tagStr.substring(0, tagStr.length() - 1);
                params.put(XorStringDecoder.decode(new byte[]{}, 5), tagStr);
            }
            if (obj.has(StringDecoder.decode(new byte[]{}, 171)))
            {
                try
                {
                    // The map is created before the nested object is read, which is why a failure
                    // leaves it non-null.
                    overrides = new HashMap<>();
                    JSONObject override = obj.getJSONObject(XorStringDecoder.decode(new byte[]{}, 157));
                    JSONArray names = override.names();
                    if (names != null)
                    {
                        for (int i = 0; i < names.length(); i++)
                        {
                            // Each override is written to both maps.
                            overrides.put(names.getString(i), override.getString(names.getString(i)));
                            params.put(names.getString(i), override.getString(names.getString(i)));
                        }
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            return true;
        }
    }

    /**
     * Defaults to false; parseJson sets it true only when the integer flag equals 1, and load
     * keeps the asset config on its own only when this is true.
     */
    public boolean enabled;

    /**
     * The three lists are final and refilled in place; each parse method clears its list first, so
     * reparsing replaces earlier content.
     */
    public final GroupList groups = new GroupList();

    public final VariantList variants = new VariantList();

    public final FilterList filters = new FilterList();

    public RemoteConfig()
    {
        XorStringDecoder.decode(new byte[]{}, 68);
        enabled = false;
        source = null;
    }

    /**
     * Returns null for empty arguments or no groups. Only the first group whose lowercased name
     * matches is searched, so a later group with the same name is never reached even if it holds
     * the item.
     */
    public Item findItem(String group, String itemName)
    {
        if (groups.size() > 0 && !TextUtils.isEmpty(group) && !TextUtils.isEmpty(itemName))
        {
            for (int i = 0; i < groups.size(); i++)
            {
                // Null entries are skipped because the list is public and could hold them.
                if (groups.get(i) != null && Group.nameOf(groups.get(i)).toLowerCase().equals(group.toLowerCase()))
                {
                    return groups.get(i).findItem(itemName);
                }
            }
        }
        return null;
    }

    /**
     * Order: the asset config alone if it is enabled, else the file config if it parses, else the
     * asset result, which may be a disabled config or null. Example: the asset parses with enabled
     * false and the file is missing, so filesConfig is null and the disabled asset config is
     * returned.
     */
    public static RemoteConfig load(@NonNull Context context)
    {
        // 优先 Assets的配置文件
        RemoteConfig assetConfig = parseConfig(readAssetConfig(context));
        if (assetConfig != null && assetConfig.enabled)
        {
            return assetConfig;
        }
        //文件配置
        RemoteConfig filesConfig = parseConfig(readFileConfig(context));
        if (filesConfig != null)
        {
            return filesConfig;
        }
        return assetConfig;
    }

    /**
     * Looks for the exact name in the asset root listing before reading, so a missing asset gives
     * null; an IOException also gives null.
     */
    public static String readAssetConfig(@NonNull Context context)
    {
        //读取assets中的配置文件内容
        String fileName = StringDecoder.decode(new byte[]{}, 222);
        try
        {
            boolean exists = false;
            // An empty path lists the top level of the assets folder.
            String[] names = context.getAssets().list("");
            if (names != null)
            {
                for (String name : names)
                {
                    if (name.equals(fileName))
                    {
                        exists = true;
                        break;
                    }
                }
            }
            if (exists)
            {
                return AssetReader.readText(fileName, context);
            }

        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Takes the text of the first element with the given tag anywhere below the root; any failure,
     * such as a missing file or malformed XML, is swallowed and gives null.
     */
    public static String readFileConfig(@NonNull Context context)
    {
        //从files目录下的XML文件中取出第一个匹配节点的文本
        String path = context.getFilesDir().getAbsolutePath() + File.separator + StringDecoder.decode(new byte[]{}, 51);
        File file = new File(path);
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // try-with-resources closes the stream on both success and failure.
        try (FileInputStream is = new FileInputStream(file))
        {
            //使用工厂创建一个解析文件的对象
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.parse(is);
            Element root = document.getDocumentElement();
            if (root != null)
            {
                NodeList nodes = root.getElementsByTagName(StringDecoder.decode(new byte[]{}, 204));
                Node node = nodes.item(0);
                if (node != null)
                {
                    return node.getTextContent();
                }
            }
        }
        catch (Exception ignored)
        {

        }
        return null;
    }

    @Nullable
    public static RemoteConfig parseConfig(String json)
    {
        // Null or empty text returns null without building an instance, so load can pass a failed
        // read straight in.
        if (TextUtils.isEmpty(json))
        {
            return null;
        }
        RemoteConfig config = new RemoteConfig();
        // A returned config therefore always carries the text it came from.
        if (config.parseJson(json))
        {
            config.source = json;
            return config;
        }
        return null;
    }

    /**
     * Each of the three arrays must also be non-empty, though its elements may all be skipped. A
     * JSONException stops the remaining steps but keeps flags already set, so one thrown after the
     * filters are parsed, for example while reading the enabled flag, still lets this return true.
     * Example: two groups and filters but an empty variants array give false.
     */
    public final boolean parseJson(String json)
    {
        boolean groupResult = false;
        boolean variantsResult = false;
        boolean filtersResult = false;
        try
        {
            JSONObject object = new JSONObject(json);

            if (object.has(StringDecoder.decode(new byte[]{}, 126)))
            {
                groupResult = parseGroups(object.getJSONArray(StringDecoder.decode(new byte[]{}, 239)));
            }
            if (object.has(XorStringDecoder.decode(new byte[]{}, 91)))
            {
                variantsResult = parseVariants(object.getJSONArray(XorStringDecoder.decode(new byte[]{}, 99)));
            }
            if (object.has(XorStringDecoder.decode(new byte[]{}, 145)))
            {
                filtersResult = parseFilters(object.getJSONArray(XorStringDecoder.decode(new byte[]{}, 72)));
            }
            if (object.has(StringDecoder.decode(new byte[]{}, 114)))
            {
                // Any value other than 1 leaves enabled false; a non-integer value throws and ends
                // parsing.
                enabled = object.getInt(XorStringDecoder.decode(new byte[]{}, 168)) == 1;
            }

            if (object.has(XorStringDecoder.decode(new byte[]{}, 230)))
            {
                object.getString(XorStringDecoder.decode(new byte[]{}, 79));
            }
            if (object.has(StringDecoder.decode(new byte[]{}, 121)))
            {
                object.getString(XorStringDecoder.decode(new byte[]{}, 9));
            }
            if (object.has(XorStringDecoder.decode(new byte[]{}, 123)))
            {
                object.getString(XorStringDecoder.decode(new byte[]{}, 240));
            }
            if (object.has(StringDecoder.decode(new byte[]{}, 167)))
            {
                String addition = object.getString(XorStringDecoder.decode(new byte[]{}, 228));
                if (!TextUtils.isEmpty(addition))
                {
                    JSONObject additionJson = new JSONObject(addition);
                    additionJson.optString(XorStringDecoder.decode(new byte[]{}, 245));
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        // groups, variants and filters must all be present
        // enabled defaults to false
        return groupResult && variantsResult && filtersResult;
    }

    /**
     * Returns true when the array has any element, even if none became a group; elements that are
     * not objects are logged and skipped.
     */
    public final boolean parseGroups(JSONArray jsonGroups)
    {
        this.groups.clear();
        for (int i = 0; i < jsonGroups.length(); i++)
        {
            try
            {
                Group group = new Group();
                if (group.parseGroup(jsonGroups.getJSONObject(i)))
                {
                    groups.add(group);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return jsonGroups.length() > 0;
    }

    /**
     * Same pattern as parseGroups: clears, keeps filters whose parseFilter succeeds, and reports
     * only whether the input array was non-empty.
     */
    public final boolean parseFilters(JSONArray filters)
    {
        this.filters.clear();
        for (int i = 0; i < filters.length(); i++)
        {
            try
            {
                Filter filter = new Filter();
                if (filter.parseFilter(filters.getJSONObject(i)))
                {
                    this.filters.add(filter);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return filters.length() > 0;
    }

    /**
     * Every readable object is kept because parseVariant always returns true; the result reflects
     * only whether the input array was non-empty.
     */
    public final boolean parseVariants(JSONArray variants)
    {
        this.variants.clear();
        for (int i = 0; i < variants.length(); i++)
        {
            try
            {
                Variant variant = new Variant();
                if (variant.parseVariant(variants.getJSONObject(i)))
                {
                    this.variants.add(variant);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return variants.length() > 0;
    }

    public String getSource()
    {
        return source;
    }
}
