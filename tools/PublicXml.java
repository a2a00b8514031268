/*
 * Reads the int constants of each R.java found under the source root into a map from "type/name"
 * to id, then scans every res dir from the second argument on for the resources it defines. Names
 * R already holds keep their id, new names are numbered past their type's highest id, and names of
 * a type R lacks are dropped. The kept entries are written to values/public.xml in key order.
 */
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Build step run before aapt: writes res/values/public.xml, pinning every resource defined under
 * res/ to the id the committed R classes give it, so that the resource table and R agree. Resources
 * that R does not name (a library's, in the further res dirs) get ids above the highest of their
 * type, so that none of them takes an id of R.
 * Usage: java tools/PublicXml.java <java source root> <res dir> [library res dir...]
 */
public class PublicXml {
    static final String[] R_PACKAGES = {"com/dordator/android", "com/belrevio/ecloud", "com/photoselector"};
    static final Pattern CLASS = Pattern.compile("^\\s*public static final class (\\w+)\\s*\\{");
    /**
     * The modifiers are optional and find() runs in a loop, so a line with several assignments
     * yields each one; Integer.decode accepts both 0x7f010000 and decimal values.
     */
    static final Pattern FIELD = Pattern.compile("(?:public static final int )?(\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+)\\s*;");
    static final Pattern VALUE = Pattern.compile("<(string-array|integer-array|string|color|dimen|style|bool|integer|plurals|drawable|attr|"
            + "array|item)\\b([^>]*?)\\bname=\"([^\"]+)\"([^>]*)>");
    static final Pattern TYPE = Pattern.compile("\\btype=\"(\\w+)\"");
    static final Pattern NEW_ID = Pattern.compile("@\\+id/(\\w+)");

    public static void main(String[] args) throws IOException {
        Path src = Path.of(args[0]), res = Path.of(args[1]);
        Map<String, Integer> ids = new TreeMap<>();          // "type/name" -> id, first R wins
        for (String pkg : R_PACKAGES) {
            Path r = src.resolve(pkg).resolve("R.java");
            if (!Files.exists(r)) continue;
            String type = null;
            for (String line : Files.readAllLines(r)) {
                Matcher c = CLASS.matcher(line);
                if (c.find()) { type = c.group(1); continue; }
                // Fields before the first nested class and all styleable fields never enter ids.
                if (type == null || type.equals("styleable")) continue;
                Matcher f = FIELD.matcher(line);
                while (f.find()) ids.putIfAbsent(type + "/" + f.group(1), Integer.decode(f.group(2)));
            }
        }
        Map<String, String> defined = new TreeMap<>();      // "type/r_name" -> resource name
        // Starting at 1 scans the main res dir as well as the library dirs.
        for (int i = 1; i < args.length; i++) {
            Map<String, String> found = new TreeMap<>();
            scan(Path.of(args[i]), found);
            for (Map.Entry<String, String> e : found.entrySet()) {
                String type = e.getKey().substring(0, e.getKey().indexOf('/'));
                if (!ids.containsKey(e.getKey())) {
                    // Recomputed for every entry against the growing map, so new names count up in
                    // key order: with drawable top 0x7f080010, two new drawables get 0x7f080011
                    // and 0x7f080012.
                    int top = ids.entrySet().stream().filter(x -> x.getKey().startsWith(type + "/"))
                            .mapToInt(Map.Entry::getValue).max().orElse(0);
                    // No id of this type anywhere, so the resource is neither numbered nor
                    // written.
                    if (top == 0) continue;
                    ids.put(e.getKey(), top + 1);
                }
                defined.put(e.getKey(), e.getValue());
            }
        }
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        defined.forEach((key, name) -> {
            String type = key.substring(0, key.indexOf('/'));
            // An id resource also gets an item declaration ahead of its public line.
            if (type.equals("id")) out.append(String.format("  <item type=\"id\" name=\"%s\"/>\n", name));
            out.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", type, name, ids.get(key)));
        });
        Files.createDirectories(res.resolve("values"));
        Files.writeString(res.resolve("values/public.xml"), out.append("</resources>\n"));
    }

    /** Puts each resource that a res dir defines into defined, as "type/name in R" -> resource name. */
    static void scan(Path res, Map<String, String> defined) throws IOException {
        try (Stream<Path> files = Files.walk(res)) {
            for (Path p : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                String dir = p.getParent().getFileName().toString(), file = p.getFileName().toString();
                // Qualifiers are cut off, so drawable-hdpi counts as drawable.
                String type = dir.split("-")[0];
                if (file.equals("public.xml")) continue;
                // Non-XML files are named only by their file name and are not searched for @+id.
                String text = file.endsWith(".xml") ? Files.readString(p) : "";
                if (type.equals("values")) {
                    Matcher v = VALUE.matcher(text);
                    while (v.find()) {
                        // string-array and integer-array both map to the array type.
                        String t = v.group(1).endsWith("array") ? "array" : v.group(1);
                        String attrs = v.group(2) + v.group(4);
                        // A self-closing attr without format only refers to an attr declared
                        // elsewhere, so it defines nothing.
                        if (t.equals("attr") && !attrs.contains("format=") && attrs.endsWith("/")) continue;
                        if (t.equals("item")) {
                            Matcher tm = TYPE.matcher(attrs);
                            // An item without type= is skipped; otherwise its type attribute names
                            // the resource type.
                            if (!tm.find()) continue;
                            t = tm.group(1);
                        }
                        define(defined, t, v.group(3));
                    }
                } else {
                    // The name ends at the first dot, so icon.9.png becomes icon.
                    define(defined, type, file.substring(0, file.indexOf('.')));
                }
                Matcher n = NEW_ID.matcher(text);
                while (n.find()) define(defined, "id", n.group(1));
            }
        }
    }

    static void define(Map<String, String> defined, String type, String name) {
        // Dots become underscores as in R field names, so style Theme.App is keyed style/Theme_App
        // while the written name keeps the dot.
        defined.put(type + "/" + name.replace('.', '_'), name);
    }
}
