/*
 * Mirrors the Java sources, makes sure aapt is available, and turns the resolved AARs plus the
 * app's resources into a merged manifest, a linked resource package and R classes. main calls the
 * steps in a fixed order, and they share state through static fields. loadFramework fills the
 * framework name sets and collectMacros fills the macro table before any rewrite reads them. The
 * rewrites fill referencedIds before ids.xml is written, and aapt's R.txt exists before
 * writeLibraryR reads it. Library resources are copied into target/android/res with framework
 * references the framework lacks removed, so aapt can link them with the app's. A SHA-256 stamp of
 * the inputs lets a rerun return early.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.nio.file.attribute.BasicFileAttributes;
import java.security.MessageDigest;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * The Android part of the Maven build (run by exec-maven-plugin in generate-sources, with the
 * JDK's single-file launcher):
 * 1. copies src/main/java, less the files the README lists as left out, to the compiled source folder;
 * 2. installs Debian's aapt and android-framework-res when missing (as root);
 * 3. unpacks the AARs Maven resolved: classes into target/classes, resources rewritten so that
 *    aapt 1 and the API 29 framework accept them;
 * 4. merges the libraries' manifests into the app's;
 * 5. links all resources with aapt into target/android/resources.ap_ and the app's R.java;
 * 6. writes each library's R class from its R.txt with the app's final ids.
 * Steps 3 to 6 are skipped while their inputs are unchanged.
 */
public class AndroidPrep {
    /**
     * Namespace URIs compared against getNamespaceURI() of parsed nodes; the comparisons only work
     * because parse builds namespace-aware documents.
     */
    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    static final String TOOLS_NS = "http://schemas.android.com/tools";
    /**
     * Namespace of <aapt:attr> elements, which carry a resource inline inside another XML file.
     */
    static final String AAPT_NS = "http://schemas.android.com/aapt";
    /**
     * Framework package from the installed Debian package; it is passed to aapt as -I and dumped
     * by loadFramework for the set of names it defines.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    /**
     * Set once in main from the arguments and read by every later step; android is target/android,
     * the working folder for all generated files.
     */
    static Path base, target, sourcesOut, android;
    static String pkg;
    /**
     * maxApi drops resource folders whose -vN qualifier is above it; minSdk and targetSdk only go
     * into a uses-sdk element added to the merged manifest.
     */
    static int minSdk, targetSdk, maxApi;
    /**
     * Filled by loadFramework, as "type/name" strings such as "attr/theme" and as bare attribute
     * names; both must be loaded before any rewrite or merge, or every android: attribute would be
     * treated as unknown and dropped.
     */
    static Set<String> frameworkAttrs = new HashSet<>();
    static Set<String> frameworkResources = new HashSet<>();
    static Map<String, String> macros = new HashMap<>();
    static Set<String> referencedIds = new TreeSet<>();

    public static void main(String[] args) throws Exception {
        Map<String, String> a = new HashMap<>();
        for (String arg : args) {
            int eq = arg.indexOf('=');
            // Each argument is read as two leading characters, a key, '=' and a value, e.g.
            // --min-sdk=21 gives min-sdk → "21"; an argument without '=' makes substring throw.
            a.put(arg.substring(2, eq), arg.substring(eq + 1));
        }
        base = Paths.get(a.get("base"));
        target = Paths.get(a.get("target"));
        sourcesOut = Paths.get(a.get("sources-out"));
        pkg = a.get("package");
        minSdk = Integer.parseInt(a.get("min-sdk"));
        targetSdk = Integer.parseInt(a.get("target-sdk"));
        maxApi = Integer.parseInt(a.get("max-res-api"));
        android = target.resolve("android");
        Files.createDirectories(android);

        // Sources are mirrored and aapt ensured on every run, before the stamp check, so these two
        // steps happen even when the rest is skipped.
        copySources();
        ensureAapt();

        List<Path> aars = new ArrayList<>();
        Path aarList = target.resolve("aar-paths.txt");
        if (Files.exists(aarList)) {
            // The file holds one path list joined by the platform separator; only .aar entries are
            // kept, e.g. "a.aar:b.jar" yields just a.aar.
            for (String p : Files.readString(aarList).trim().split(Pattern.quote(File.pathSeparator))) {
                if (p.endsWith(".aar")) aars.add(Paths.get(p));
            }
        }
        String stamp = stamp(aars, args);
        Path stampFile = android.resolve("stamp");
        // Skips only when the stamp matches and both the linked package and the unpacked androidx
        // classes still exist, so cleaning target forces a full run.
        if (Files.exists(stampFile) && Files.readString(stampFile).equals(stamp)
                && Files.exists(android.resolve("resources.ap_"))
                && Files.exists(target.resolve("classes/androidx"))) {
            System.out.println("[android-prep] resources up to date");
            return;
        }
        // Removing the stamp first means a run that fails partway leaves none behind, and the next
        // run starts over.
        Files.deleteIfExists(stampFile);
        loadFramework();
        List<Lib> libs = unpack(aars);
        Path resRoot = android.resolve("res");
        // The res tree is rebuilt from scratch, so folders of AARs no longer on the list
        // disappear.
        deleteTree(resRoot);
        // All macros are gathered before any folder is rewritten, since one library may use a
        // macro another library defines.
        for (Lib lib : libs) collectMacros(lib);
        List<Path> resDirs = new ArrayList<>();
        for (Lib lib : libs) {
            if (!Files.isDirectory(lib.dir.resolve("res"))) continue;
            Path out = resRoot.resolve(lib.name);
            rewriteRes(lib.dir.resolve("res"), out);
            // A library whose folders were all dropped by the API cut produces no output folder
            // and stays out of the aapt list.
            if (Files.isDirectory(out)) resDirs.add(out);
        }
        Path appRes = base.resolve("src/main/res");
        // App ids are scanned after the libraries, so referencedIds holds both before ids.xml is
        // written.
        if (Files.isDirectory(appRes)) scanIds(appRes);
        // ids.xml declares each referenced name as an id resource, e.g. <item type="id"
        // name="toolbar"/>, in its own folder, so every id reference resolves at link time.
        Path ids = resRoot.resolve("_ids/values/ids.xml");
        Files.createDirectories(ids.getParent());
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String id : referencedIds) sb.append("    <item type=\"id\" name=\"").append(id).append("\"/>\n");
        Files.writeString(ids, sb.append("</resources>\n").toString());
        // The _ids folder comes last in the list of library resource folders passed to aapt.
        resDirs.add(resRoot.resolve("_ids"));

        // Order matters: aapt reads the merged manifest, writeLibraryR reads the R.txt that aapt
        // writes, and the stamp is written only after all of them succeed.
        mergeManifest(libs);
        runAapt(resDirs);
        writeLibraryR(libs);
        Files.writeString(stampFile, stamp);
    }

    // ---------------------------------------------------------------- sources

    /** The README's list of files left out: "- `glob`: reason" lines between the markers. */
    static List<PathMatcher> leftOut() throws IOException {
        List<PathMatcher> out = new ArrayList<>();
        Path readme = base.resolve("README.md");
        // Without a README nothing is left out.
        if (!Files.exists(readme)) return out;
        boolean in = false;
        for (String line : Files.readAllLines(readme)) {
            // Only list lines between the begin and end markers count; the marker lines themselves
            // are never read as entries.
            if (line.contains("<!-- left-out:begin -->")) in = true;
            else if (line.contains("<!-- left-out:end -->")) in = false;
            else if (in && line.startsWith("- `")) {
                String glob = line.substring(3, line.indexOf('`', 3));
                out.add(FileSystems.getDefault().getPathMatcher("glob:" + glob));
            }
        }
        return out;
    }

    static void copySources() throws IOException {
        List<PathMatcher> skip = leftOut();
        Path src = base.resolve("src/main/java");
        Set<Path> wanted = new HashSet<>();
        try (Stream<Path> s = Files.walk(src)) {
            for (Path p : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                // Globs are matched against paths relative to the project base, so README entries
                // start with src/main/java.
                Path rel = base.relativize(p);
                if (skip.stream().anyMatch(m -> m.matches(rel))) continue;
                Path dst = sourcesOut.resolve(src.relativize(p));
                wanted.add(dst);
                byte[] data = Files.readAllBytes(p);
                // Unchanged files are not rewritten, so their modification times stay as they
                // were.
                if (Files.exists(dst) && Arrays.equals(Files.readAllBytes(dst), data)) continue;
                Files.createDirectories(dst.getParent());
                Files.write(dst, data);
            }
        }
        // Any output file not produced this run, such as a deleted source or one newly left out,
        // is deleted; emptied folders stay.
        if (Files.isDirectory(sourcesOut)) {
            try (Stream<Path> s = Files.walk(sourcesOut)) {
                for (Path p : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                    if (!wanted.contains(p)) Files.delete(p);
                }
            }
        }
        System.out.println("[android-prep] " + wanted.size() + " source files in the build");
    }

    // ---------------------------------------------------------------- tools

    static void ensureAapt() throws Exception {
        // Both the framework apk and an aapt on PATH must exist; either one missing triggers the
        // install.
        boolean have = Files.exists(Paths.get(FRAMEWORK)) && which("aapt");
        if (have) return;
        // Installing needs root; other users get an exception naming the packages instead.
        if (!"root".equals(System.getProperty("user.name"))) {
            throw new IllegalStateException("aapt and android-framework-res are missing: apt-get install aapt android-framework-res");
        }
        System.out.println("[android-prep] installing aapt and android-framework-res");
        // A failed install is retried once after apt-get update, which covers stale or absent
        // package lists.
        if (run(List.of("apt-get", "install", "-y", "-q", "aapt", "android-framework-res"), false) != 0) {
            run(List.of("apt-get", "update", "-q"), false);
            if (run(List.of("apt-get", "install", "-y", "-q", "aapt", "android-framework-res"), false) != 0) {
                throw new IllegalStateException("apt-get install aapt android-framework-res failed");
            }
        }
    }

    static boolean which(String tool) {
        // Looks for an executable file named tool in each PATH folder in turn; the first hit
        // returns true.
        for (String dir : System.getenv("PATH").split(File.pathSeparator)) {
            if (Files.isExecutable(Paths.get(dir, tool))) return true;
        }
        return false;
    }

    static int run(List<String> cmd, boolean echo) throws Exception {
        // stderr is merged into stdout, so one read collects all output. That read finishes before
        // waitFor, so a child that fills the pipe cannot stall.
        ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true);
        // Keeps apt-get from stopping at interactive prompts.
        pb.environment().put("DEBIAN_FRONTEND", "noninteractive");
        Process p = pb.start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        int rc = p.waitFor();
        // Output is printed when asked for or when the command fails, so aapt and apt-get errors
        // reach the build log.
        if (echo || rc != 0) System.out.print(out);
        return rc;
    }

    static String stamp(List<Path> aars, String[] args) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        // The arguments are hashed, so a different package or SDK level forces a rebuild.
        md.update(String.join(" ", args).getBytes());
        // Hashing this script's own source means any edit to the build logic invalidates the
        // stamp.
        md.update(Files.readAllBytes(base.resolve("build/AndroidPrep.java")));
        // AARs count by path and size only; their contents are not hashed.
        for (Path aar : aars) md.update((aar + ":" + Files.size(aar)).getBytes());
        for (String dir : List.of("src/main/res", "src/main/assets", "src/main/AndroidManifest.xml")) {
            Path p = base.resolve(dir);
            if (!Files.exists(p)) continue;
            try (Stream<Path> s = Files.walk(p)) {
                // Files are sorted and hashed together with their relative path, so the digest
                // does not depend on walk order and changes on renames as well as edits.
                for (Path f : s.filter(Files::isRegularFile).sorted().collect(Collectors.toList())) {
                    md.update(base.relativize(f).toString().getBytes());
                    md.update(Files.readAllBytes(f));
                }
            }
        }
        // 64 hex characters, compared as text with the stamp file's contents.
        return HexFormat.of().formatHex(md.digest());
    }

    static void loadFramework() throws Exception {
        Path cache = android.resolve("framework-resources.txt");
        // The dump is cached in target/android and reused on later runs whether or not the stamp
        // changed.
        if (!Files.exists(cache)) {
            Process p = new ProcessBuilder("aapt", "dump", "resources", FRAMEWORK).redirectErrorStream(true).start();
            List<String> names = new ArrayList<>();
            // Takes names from aapt's spec lines, e.g. "spec resource 0x01010000
            // android:attr/theme:" becomes "attr/theme".
            Matcher m = Pattern.compile("spec resource 0x[0-9a-f]+ android:([a-z\\-]+)/([A-Za-z0-9_.]+):").matcher("");
            try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                String line;
                while ((line = r.readLine()) != null) {
                    if (m.reset(line).find()) names.add(m.group(1) + "/" + m.group(2));
                }
            }
            p.waitFor();
            Files.write(cache, names);
        }
        for (String n : Files.readAllLines(cache)) {
            frameworkResources.add(n);
            // Attributes are also stored by bare name, e.g. "attr/theme" adds "theme", for checks
            // on android:-prefixed names.
            if (n.startsWith("attr/")) frameworkAttrs.add(n.substring(5));
        }
    }

    // ---------------------------------------------------------------- AARs

    static class Lib {
        /**
         * name is the unique folder under target/android/aars and also this library's res folder
         * name. pkg comes from the AAR manifest's package attribute and stays null without a
         * manifest.
         */
        String name, pkg;
        Path dir;
    }

    static List<Lib> unpack(List<Path> aars) throws Exception {
        Path aarRoot = android.resolve("aars");
        // Every AAR is unpacked afresh into an emptied folder on each full run.
        deleteTree(aarRoot);
        Path classes = target.resolve("classes");
        Path record = android.resolve("aar-classes.txt");
        // Class files extracted last time, listed in aar-classes.txt, are deleted first, so
        // classes of a dropped AAR leave target/classes.
        if (Files.exists(record)) {
            for (String f : Files.readAllLines(record)) Files.deleteIfExists(classes.resolve(f));
        }
        List<String> extracted = new ArrayList<>();
        List<Lib> libs = new ArrayList<>();
        Set<String> names = new HashSet<>();
        for (Path aar : aars) {
            Lib lib = new Lib();
            // AARs with the same file name get distinct folders by appending underscores, e.g.
            // core, core_, core__.
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            while (!names.add(name)) name = name + "_";
            lib.name = name;
            lib.dir = aarRoot.resolve(name);
            unzip(aar, lib.dir);
            Path manifest = lib.dir.resolve("AndroidManifest.xml");
            if (Files.exists(manifest)) lib.pkg = parse(manifest).getDocumentElement().getAttribute("package");
            List<Path> jars = new ArrayList<>();
            if (Files.exists(lib.dir.resolve("classes.jar"))) jars.add(lib.dir.resolve("classes.jar"));
            Path libsDir = lib.dir.resolve("libs");
            if (Files.isDirectory(libsDir)) {
                try (Stream<Path> s = Files.list(libsDir)) {
                    s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add);
                }
            }
            for (Path jar : jars) {
                try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(jar))) {
                    ZipEntry e;
                    while ((e = zin.getNextEntry()) != null) {
                        String n = e.getName();
                        // Jar manifests, module descriptors and signature files are not copied
                        // into target/classes.
                        if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.endsWith("module-info.class")
                                || n.matches("META-INF/.*\\.(SF|RSA|DSA)")) continue;
                        Path dst = classes.resolve(n);
                        Files.createDirectories(dst.getParent());
                        Files.copy(zin, dst, StandardCopyOption.REPLACE_EXISTING);
                        // Every copied entry is recorded, repeated if jars share a name, so the
                        // next run can delete it.
                        extracted.add(n);
                    }
                }
            }
            libs.add(lib);
        }
        // The record is rewritten in full on each run.
        Files.write(record, extracted);
        System.out.println("[android-prep] " + libs.size() + " AARs, " + extracted.size() + " class files");
        return libs;
    }

    static void unzip(Path zip, Path dir) throws IOException {
        try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(zip))) {
            ZipEntry e;
            while ((e = zin.getNextEntry()) != null) {
                // Entry paths are normalized, and any that resolve outside dir, e.g. "../x", are
                // skipped rather than written.
                Path dst = dir.resolve(e.getName()).normalize();
                if (!dst.startsWith(dir)) continue;
                if (e.isDirectory()) {
                    Files.createDirectories(dst);
                } else {
                    Files.createDirectories(dst.getParent());
                    Files.copy(zin, dst, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    // ---------------------------------------------------------------- resources

    static int apiOf(String dirName) {
        // Reads a trailing -vN qualifier: "values-v21" gives 21, "drawable-night-v31" gives 31,
        // and "layout" gives 0, which never exceeds maxApi.
        Matcher m = Pattern.compile("-v(\\d+)$").matcher(dirName);
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }

    static void collectMacros(Lib lib) throws Exception {
        Path res = lib.dir.resolve("res");
        if (!Files.isDirectory(res)) return;
        try (Stream<Path> s = Files.list(res)) {
            // Only values folders are searched, including qualified ones such as values-v31,
            // whatever their API level.
            for (Path d : s.filter(p -> p.getFileName().toString().startsWith("values")).collect(Collectors.toList())) {
                try (Stream<Path> f = Files.list(d)) {
                    for (Path x : f.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList())) {
                        // getElementsByTagName finds <macro> at any depth; the trimmed text is
                        // stored under the name attribute.
                        NodeList nl = parse(x).getElementsByTagName("macro");
                        for (int i = 0; i < nl.getLength(); i++) {
                            Element e = (Element) nl.item(i);
                            macros.put(e.getAttribute("name"), e.getTextContent().trim());
                        }
                    }
                }
            }
        }
    }

    static String expandMacros(String v) {
        // Up to ten passes let macros expand to other macros, e.g. @macro/a → @macro/b → @dimen/x
        // takes two passes. An unknown name is left as written, so a value holding one runs all
        // ten passes.
        for (int i = 0; i < 10 && v.contains("@macro/"); i++) {
            Matcher m = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(v);
            StringBuilder sb = new StringBuilder();
            while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group(0))));
            m.appendTail(sb);
            v = sb.toString();
        }
        return v;
    }

    /** A framework reference (@android:type/name, ?android:attr/name, ?android:name) unknown to API 29. */
    static boolean unknownFrameworkRef(String v) {
        // Matches only a whole value such as "?android:attr/colorAccent", "@android:color/white"
        // or "@*android:string/x". "?android:textColorPrimary" has no type and is checked as
        // attr/textColorPrimary. Any other value, app references included, returns false and is
        // kept.
        Matcher m = Pattern.compile("^[@?]\\*?android:(?:([a-z]+)/)?([A-Za-z0-9_.]+)$").matcher(v.trim());
        if (!m.find()) return false;
        String type = m.group(1) == null ? "attr" : m.group(1);
        return !frameworkResources.contains(type + "/" + m.group(2));
    }

    static void rewriteRes(Path src, Path out) throws Exception {
        try (Stream<Path> s = Files.list(src)) {
            for (Path d : s.filter(Files::isDirectory).sorted().collect(Collectors.toList())) {
                String dn = d.getFileName().toString();
                // Whole folders above maxApi are dropped with every file in them, e.g. values-v31
                // when maxApi is 29.
                if (apiOf(dn) > maxApi) continue;
                try (Stream<Path> f = Files.list(d)) {
                    for (Path x : f.filter(Files::isRegularFile).sorted().collect(Collectors.toList())) {
                        Path dst = out.resolve(dn).resolve(x.getFileName());
                        Files.createDirectories(dst.getParent());
                        // Non-XML files such as PNGs are copied unchanged.
                        if (!x.toString().endsWith(".xml")) {
                            Files.copy(x, dst, StandardCopyOption.REPLACE_EXISTING);
                            continue;
                        }
                        Document doc = parse(x);
                        // values files get element rewrites. Every other XML file (layouts,
                        // drawables, animators) gets attribute rewrites, and its base name is
                        // passed for naming extracted inline resources.
                        if (dn.startsWith("values")) rewriteValues(doc);
                        else rewriteXml(doc, out, dn, x.getFileName().toString().replace(".xml", ""));
                        // Ids are collected after the rewrite, so names only in removed elements
                        // or attributes are not declared.
                        collectIds(doc.getDocumentElement());
                        write(doc, dst);
                    }
                }
            }
        }
    }

    static void rewriteValues(Document doc) {
        Element root = doc.getDocumentElement();
        // children returns a snapshot list, so removing or replacing children of root inside the
        // loop does not skip elements.
        for (Element e : children(root)) {
            String tag = e.getTagName();
            String name = e.getAttribute("name");
            switch (tag) {
                // Elements with these tags are deleted together with their contents.
                case "macro": case "overlayable": case "public": case "public-group":
                case "staging-public-group": case "staging-public-group-final":
                    root.removeChild(e);
                    continue;
                // A bare <id name="x"/> is replaced by the <item type="id" name="x"/> form.
                case "id": {
                    Element item = doc.createElement("item");
                    item.setAttribute("type", "id");
                    item.setAttribute("name", name);
                    root.replaceChild(item, e);
                    continue;
                }
                case "dimen":
                    // A percentage dimen, e.g. <dimen name="w">50%</dimen>, becomes <item
                    // type="dimen"> with the same text; other dimens fall through to the shared
                    // value handling below.
                    if (e.getTextContent().trim().endsWith("%")) {
                        Element item = doc.createElement("item");
                        item.setAttribute("type", "dimen");
                        item.setAttribute("name", name);
                        item.setTextContent(e.getTextContent().trim());
                        root.replaceChild(item, e);
                        continue;
                    }
                    break;
                case "declare-styleable": {
                    Set<String> seen = new HashSet<>();
                    for (Element attr : children(e)) {
                        String an = attr.getAttribute("name");
                        // A repeated attr name within one styleable keeps only its first
                        // occurrence.
                        if (!seen.add(an)) { e.removeChild(attr); continue; }
                        if (an.startsWith("android:")) {
                            // android: attrs the framework lacks are dropped. Known ones lose
                            // their format and enum/flag children, so the entry only names the
                            // framework attribute.
                            if (!frameworkAttrs.contains(an.substring(8))) { e.removeChild(attr); continue; }
                            attr.removeAttribute("format");
                            while (attr.getFirstChild() != null) attr.removeChild(attr.getFirstChild());
                        }
                    }
                    continue;
                }
                case "style":
                    for (Element item : children(e)) {
                        String in = item.getAttribute("name");
                        String v = expandMacros(item.getTextContent());
                        // An item goes when it sets an android: attribute the framework lacks, or
                        // when its expanded value is an unknown framework reference; otherwise a
                        // changed value is written back.
                        if ((in.startsWith("android:") && !frameworkAttrs.contains(in.substring(8))) || unknownFrameworkRef(v)) {
                            e.removeChild(item);
                        } else if (!v.equals(item.getTextContent())) {
                            item.setTextContent(v);
                        }
                    }
                    String parent = e.getAttribute("parent");
                    // Strips a framework prefix from the parent, e.g.
                    // "@android:style/Theme.Material" or "@style/android:Theme.Material" gives
                    // "Theme.Material". An app parent such as "Base.Theme" is left equal to
                    // parent.
                    String fw = parent.replaceFirst("^@?(style/)?\\*?android:(style/)?", "");
                    // A style whose framework parent is missing from the framework is removed
                    // entirely, items included.
                    if (!fw.equals(parent) && !frameworkResources.contains("style/" + fw)) {
                        root.removeChild(e);
                    }
                    continue;
                default:
                    break;
            }
            // A leaf's text is macro-expanded, and the element is removed if the result is an
            // unknown framework reference. For elements with children, such as string-array or
            // plurals, each direct child's text is only macro-expanded.
            if (children(e).isEmpty()) {
                String v = e.getTextContent();
                String x = expandMacros(v);
                if (unknownFrameworkRef(x)) root.removeChild(e);
                else if (!x.equals(v)) e.setTextContent(x);
            } else {
                for (Element item : children(e)) {
                    String v = item.getTextContent();
                    String x = expandMacros(v);
                    if (!x.equals(v)) item.setTextContent(x);
                }
            }
        }
    }

    /**
     * The counter is shared by every file in the run, so each extracted inline resource gets a
     * unique name such as ic_play__inline_7.
     */
    static int inlineCount = 0;

    static void rewriteXml(Document doc, Path out, String dirName, String fileBase) throws Exception {
        Element root = doc.getDocumentElement();
        // inline <aapt:attr> resources become files of their own
        List<Element> inline = new ArrayList<>();
        // Every aapt:attr element is gathered in document order before any of them is removed.
        collect(root, e -> AAPT_NS.equals(e.getNamespaceURI()) && "attr".equals(e.getLocalName()), inline);
        for (Element a : inline) {
            Element parent = (Element) a.getParentNode();
            // The first element child is the inline resource, and its local name picks the
            // resource type.
            Element content = children(a).get(0);
            String tag = content.getLocalName() == null ? content.getTagName() : content.getLocalName();
            String type = switch (tag) {
                case "objectAnimator", "animator", "set", "propertyValuesHolder" ->
                        dirName.startsWith("anim") && !dirName.startsWith("animator") ? "anim" : "animator";
                case "pathInterpolator", "linearInterpolator", "accelerateInterpolator", "decelerateInterpolator",
                     "accelerateDecelerateInterpolator", "overshootInterpolator", "anticipateInterpolator" -> "interpolator";
                case "selector" -> dirName.startsWith("color") ? "color" : "drawable";
                default -> "drawable";
            };
            // The host folder's qualifiers carry over, e.g. an animator inside drawable-night
            // gives animator-night, and a folder with no dash adds none.
            String qual = dirName.contains("-") ? dirName.substring(dirName.indexOf('-')) : "";
            String name = fileBase + "__inline_" + (inlineCount++);
            Document sub = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element copy = (Element) sub.importNode(content, true);
            sub.appendChild(copy);
            // The copy is the root of a standalone document, so the android and aapt namespaces
            // are declared on it explicitly.
            copy.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:android", ANDROID_NS);
            copy.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:aapt", AAPT_NS);
            String attrName = a.getAttribute("name");
            parent.removeChild(a);
            // The aapt:attr's name becomes an attribute on the host that references the new file,
            // e.g. name="android:drawable" gives android:drawable="@drawable/vd__inline_2".
            if (attrName.startsWith("android:")) {
                parent.setAttributeNS(ANDROID_NS, attrName, "@" + type + "/" + name);
            } else {
                // Other names keep their prefix, or app when there is none. The namespace is
                // looked up in the host's scope and falls back to res-auto.
                String prefix = attrName.contains(":") ? attrName.substring(0, attrName.indexOf(':')) : "app";
                String ns = parent.lookupNamespaceURI(prefix);
                if (ns == null) ns = "http://schemas.android.com/apk/res-auto";
                parent.setAttributeNS(ns, prefix + ":" + attrName.substring(attrName.indexOf(':') + 1), "@" + type + "/" + name);
            }
            String subDir = type + qual;
            // The extracted document is rewritten recursively, so an aapt:attr nested inside it is
            // extracted too. Its ids are collected here because the caller only scans the host
            // file.
            rewriteXml(sub, out, subDir, name);
            collectIds(sub.getDocumentElement());
            Path dst = out.resolve(subDir).resolve(name + ".xml");
            Files.createDirectories(dst.getParent());
            write(sub, dst);
        }
        List<Element> all = new ArrayList<>();
        collect(root, e -> true, all);
        for (Element e : all) {
            NamedNodeMap attrs = e.getAttributes();
            // Attributes are walked from the end, so removing one does not shift those still to be
            // visited.
            for (int i = attrs.getLength() - 1; i >= 0; i--) {
                Attr at = (Attr) attrs.item(i);
                String v = at.getValue();
                // android: attributes the framework lacks and every tools: attribute are removed.
                // Remaining values are macro-expanded, and dropped if they become an unknown
                // framework reference.
                if (ANDROID_NS.equals(at.getNamespaceURI()) && !frameworkAttrs.contains(at.getLocalName())) {
                    e.removeAttributeNode(at);
                    continue;
                }
                if (TOOLS_NS.equals(at.getNamespaceURI())) {
                    e.removeAttributeNode(at);
                    continue;
                }
                String x = expandMacros(v);
                if (unknownFrameworkRef(x)) e.removeAttributeNode(at);
                else if (!x.equals(v)) at.setValue(x);
            }
        }
    }

    static void collectIds(Element root) {
        List<Element> all = new ArrayList<>();
        collect(root, e -> true, all);
        // Matches values that are exactly one id reference after trimming, e.g. "@+id/toolbar" or
        // " @id/toolbar ", and records toolbar.
        Pattern p = Pattern.compile("^@\\+?id/([A-Za-z0-9_.]+)$");
        for (Element e : all) {
            NamedNodeMap attrs = e.getAttributes();
            for (int i = 0; i < attrs.getLength(); i++) {
                Matcher m = p.matcher(attrs.item(i).getNodeValue().trim());
                if (m.find()) referencedIds.add(m.group(1));
            }
            // Text is checked only on leaf elements, where getTextContent is the element's own
            // text.
            if (children(e).isEmpty()) {
                Matcher m = p.matcher(e.getTextContent().trim());
                if (m.find()) referencedIds.add(m.group(1));
            }
        }
    }

    static void scanIds(Path res) throws Exception {
        try (Stream<Path> s = Files.walk(res)) {
            // Every XML file under the app's res is scanned, values files included; these files
            // are read but never rewritten.
            for (Path x : s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList())) {
                collectIds(parse(x).getDocumentElement());
            }
        }
    }

    // ---------------------------------------------------------------- manifest

    static String key(Element e) {
        // Merge identity, e.g. "uses-permission|android.permission.CAMERA". Elements without
        // android:name all get "tag|", so a library's nameless element counts as present when the
        // app has one with that tag.
        return e.getTagName() + "|" + e.getAttributeNS(ANDROID_NS, "name");
    }

    static void mergeManifest(List<Lib> libs) throws Exception {
        // The app's manifest is read from the source tree; only the merged copy in target/android
        // is written.
        Document app = parse(base.resolve("src/main/AndroidManifest.xml"));
        Element manifest = app.getDocumentElement();
        // package is set from the build argument, overriding any value in the file.
        manifest.setAttribute("package", pkg);
        // The app manifest must have an application element; without one, orElseThrow fails the
        // build.
        Element application = children(manifest).stream().filter(e -> e.getTagName().equals("application"))
                .findFirst().orElseThrow();
        Map<String, Element> top = new HashMap<>();
        for (Element e : children(manifest)) top.put(key(e), e);
        Map<String, Element> components = new HashMap<>();
        for (Element e : children(application)) components.put(key(e), e);
        for (Lib lib : libs) {
            Path mf = lib.dir.resolve("AndroidManifest.xml");
            if (!Files.exists(mf)) continue;
            Document doc = parse(mf);
            for (Element e : children(doc.getDocumentElement())) {
                String tag = e.getTagName();
                // Only permission declarations are taken from a library's top level; other
                // top-level elements are not merged.
                if (tag.equals("uses-permission") || tag.equals("permission") || tag.equals("uses-permission-sdk-23")) {
                    fixNames(e, lib.pkg);
                    if (!top.containsKey(key(e))) {
                        Element c = (Element) app.importNode(e, true);
                        // A new permission goes just before application and is recorded, so a
                        // later library repeating it is skipped.
                        manifest.insertBefore(c, application);
                        top.put(key(c), c);
                    }
                } else if (tag.equals("application")) {
                    // Library components are keyed after fixNames, so a relative name like ".Foo"
                    // is compared in its full form. When two libraries declare the same key, the
                    // first one in AAR order wins.
                    for (Element comp : children(e)) {
                        fixNames(comp, lib.pkg);
                        Element have = components.get(key(comp));
                        if (have == null) {
                            Element c = (Element) app.importNode(comp, true);
                            application.appendChild(c);
                            components.put(key(c), c);
                            continue;
                        }
                        // An app component marked tools:node="remove" is left alone here and
                        // deleted in the final pass.
                        if ("remove".equals(have.getAttributeNS(TOOLS_NS, "node"))) continue;
                        Map<String, Element> sub = new HashMap<>();
                        for (Element ch : children(have)) sub.put(key(ch), ch);
                        // For a component both sides declare, each library child (intent-filter,
                        // meta-data) is added unless the app's component already has one with the
                        // same key; the component's own attributes stay the app's.
                        for (Element ch : children(comp)) {
                            if (!sub.containsKey(key(ch))) {
                                Element c = (Element) app.importNode(ch, true);
                                have.appendChild(c);
                                sub.put(key(c), c);
                            }
                        }
                    }
                }
            }
        }
        // drop what the app removes, and every tools: attribute
        List<Element> all = new ArrayList<>();
        collect(manifest, e -> true, all);
        for (Element e : all) {
            // Elements marked tools:node="remove", from the app or a library, are removed together
            // with their subtree.
            if ("remove".equals(e.getAttributeNS(TOOLS_NS, "node")) && e.getParentNode() != null) {
                e.getParentNode().removeChild(e);
                continue;
            }
            NamedNodeMap attrs = e.getAttributes();
            for (int i = attrs.getLength() - 1; i >= 0; i--) {
                Attr at = (Attr) attrs.item(i);
                // tools: attributes and android: attributes the framework lacks are removed, as in
                // resource XML.
                if (TOOLS_NS.equals(at.getNamespaceURI())
                        || (ANDROID_NS.equals(at.getNamespaceURI()) && !frameworkAttrs.contains(at.getLocalName()))) {
                    e.removeAttributeNode(at);
                }
            }
        }
        // Removes the xmlns:tools declaration once no tools: attributes remain.
        manifest.removeAttributeNS("http://www.w3.org/2000/xmlns/", "tools");
        // the SDK levels of the build go into the manifest that aapt and Robolectric read
        if (children(manifest).stream().noneMatch(e -> e.getTagName().equals("uses-sdk"))) {
            Element sdk = app.createElement("uses-sdk");
            sdk.setAttributeNS(ANDROID_NS, "android:minSdkVersion", String.valueOf(minSdk));
            sdk.setAttributeNS(ANDROID_NS, "android:targetSdkVersion", String.valueOf(targetSdk));
            manifest.insertBefore(sdk, manifest.getFirstChild());
        }
        write(app, android.resolve("AndroidManifest.xml"));
    }

    static void fixNames(Element e, String libPkg) {
        List<Element> all = new ArrayList<>();
        collect(e, x -> true, all);
        for (Element x : all) {
            NamedNodeMap attrs = x.getAttributes();
            for (int i = 0; i < attrs.getLength(); i++) {
                Attr at = (Attr) attrs.item(i);
                // Every ${applicationId} in attributes of e and its descendants becomes the app
                // package, e.g. "${applicationId}.androidx-startup" →
                // "com.example.androidx-startup".
                if (at.getValue().contains("${applicationId}")) at.setValue(at.getValue().replace("${applicationId}", pkg));
            }
            String tag = x.getTagName();
            // Relative component names become absolute against the library package: with
            // androidx.work, ".Foo" and "Foo" both give "androidx.work.Foo"; a name with an inner
            // dot stays as it is.
            if (List.of("activity", "activity-alias", "service", "receiver", "provider").contains(tag)) {
                String n = x.getAttributeNS(ANDROID_NS, "name");
                if (n.startsWith(".")) x.setAttributeNS(ANDROID_NS, "android:name", libPkg + n);
                else if (!n.contains(".")) x.setAttributeNS(ANDROID_NS, "android:name", libPkg + "." + n);
            }
        }
    }

    // ---------------------------------------------------------------- aapt and R

    static void runAapt(List<Path> resDirs) throws Exception {
        Path gen = target.resolve("generated-sources/aapt");
        // Clears the generated-source folder, so writeLibraryR must run after this for its R
        // classes to survive.
        deleteTree(gen);
        Files.createDirectories(gen);
        // -m with -J writes the app's R.java under gen, and -F writes the linked package.
        // --output-text-symbols puts R.txt in target/android for writeLibraryR, and
        // --auto-add-overlay lets later -S folders add resources the first lacks.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-crunch",
                "-M", android.resolve("AndroidManifest.xml").toString(),
                "-I", FRAMEWORK,
                "-F", android.resolve("resources.ap_").toString(),
                "-J", gen.toString(),
                "--output-text-symbols", android.toString()));
        Path appRes = base.resolve("src/main/res");
        // The app's res is the first -S folder, followed by each library folder in AAR order and
        // then _ids.
        if (Files.isDirectory(appRes)) { cmd.add("-S"); cmd.add(appRes.toString()); }
        for (Path d : resDirs) { cmd.add("-S"); cmd.add(d.toString()); }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        // The full command is saved so a failed link can be rerun by hand.
        Files.writeString(android.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
        if (run(cmd, false) != 0) throw new IllegalStateException("aapt failed; the command is in " + android.resolve("aapt-command.txt"));
        System.out.println("[android-prep] aapt linked " + resDirs.size() + " library resource folders");
    }

    static void writeLibraryR(List<Lib> libs) throws IOException {
        Map<String, String> appIds = new HashMap<>();
        for (String line : Files.readAllLines(android.resolve("R.txt"))) {
            // R.txt lines read "int <type> <name> <value>", e.g. "int string app_name 0x7f0e001b";
            // the limit of 4 keeps an int[] body with spaces in one field.
            String[] f = line.split(" ", 4);
            // Styleable index entries are left out, because the library's indexes are recomputed
            // below.
            if (f[0].equals("int") && !f[1].equals("styleable")) appIds.put(f[1] + "/" + f[2], f[3]);
        }
        Map<String, Map<String, List<String>>> byPkg = new TreeMap<>();
        int missing = 0;
        for (Lib lib : libs) {
            Path rtxt = lib.dir.resolve("R.txt");
            // Skipped: libraries without a package, with the app's own package (covered by aapt's
            // R.java), or without R.txt.
            if (lib.pkg == null || lib.pkg.equals(pkg) || !Files.exists(rtxt)) continue;
            List<String> lines = Files.readAllLines(rtxt);
            if (lines.isEmpty()) continue;
            // types is shared by all libraries with the same package, so their fields land in one
            // R class.
            Map<String, List<String>> types = byPkg.computeIfAbsent(lib.pkg, k -> new TreeMap<>());
            Map<String, String[]> arrays = new LinkedHashMap<>();
            Map<String, List<String[]>> entries = new HashMap<>();
            for (String line : lines) {
                String[] f = line.split(" ", 4);
                if (f.length < 4) continue;
                if (f[0].equals("int[]")) {
                    // An array body like "{ 0x7f040001, 0x0101014f }" becomes ["0x7f040001",
                    // "0x0101014f"]; "{ }" gives an empty array.
                    String body = f[3].replaceAll("[{}\\s]", "");
                    arrays.put(f[2], body.isEmpty() ? new String[0] : body.split(","));
                } else if (f[1].equals("styleable")) {
                    // Styleable index lines, e.g. "int styleable Foo_bar 1", are held until every
                    // array is known.
                    entries.computeIfAbsent("", k -> new ArrayList<>()).add(new String[]{f[2], f[3]});
                } else {
                    String v = appIds.get(f[1] + "/" + f[2]);
                    // A symbol aapt did not link into the app gets 0 and is counted in missing.
                    if (v == null) { v = "0"; missing++; }
                    types.computeIfAbsent(f[1], k -> new ArrayList<>()).add("public static int " + f[2] + " = " + v + ";");
                }
            }
            // styleables: children by name, app attrs take the app's ids, framework attrs keep theirs
            Map<String, List<String[]>> kidsOf = new HashMap<>();
            for (String[] en : entries.getOrDefault("", List.of())) {
                String n = en[0];
                // The owner is the longest prefix ending at an underscore that names an array. For
                // "Foo_Layout_gravity" with arrays Foo and Foo_Layout, the last underscore is
                // tried first, giving Foo_Layout.
                for (int u = n.lastIndexOf('_'); u > 0; u = n.lastIndexOf('_', u - 1)) {
                    if (arrays.containsKey(n.substring(0, u))) {
                        kidsOf.computeIfAbsent(n.substring(0, u), k -> new ArrayList<>()).add(en);
                        break;
                    }
                }
            }
            for (Map.Entry<String, String[]> arr : arrays.entrySet()) {
                String sname = arr.getKey();
                List<Object[]> kids = new ArrayList<>();
                for (String[] en : kidsOf.getOrDefault(sname, List.of())) {
                    String attr = en[0].substring(sname.length() + 1);
                    int i = Integer.parseInt(en[1].trim());
                    // An index past the end of the library's array is skipped.
                    if (i >= arr.getValue().length) continue;
                    long id;
                    // android_ attributes keep the library's value. Others take the app's attr id
                    // when it was linked, and otherwise the library's own value.
                    if (attr.startsWith("android_")) id = Long.decode(arr.getValue()[i]);
                    else {
                        String v = appIds.get("attr/" + attr);
                        id = v == null ? Long.decode(arr.getValue()[i]) : Long.decode(v);
                    }
                    kids.add(new Object[]{en[0], id});
                }
                // Entries are sorted by id, and each index constant is the entry's position in the
                // sorted array. E.g. a at 0x7f040005 and android_b at 0x0101014f give { 0x101014f,
                // 0x7f040005 }, with Foo_android_b = 0 and Foo_a = 1.
                kids.sort(Comparator.comparingLong(o -> (Long) o[1]));
                List<String> t = types.computeIfAbsent("styleable", k -> new ArrayList<>());
                StringBuilder sb = new StringBuilder("public static int[] " + sname + " = {");
                for (int i = 0; i < kids.size(); i++) {
                    sb.append(i == 0 ? " " : ", ").append(String.format("0x%x", (Long) kids.get(i)[1]));
                    t.add("public static int " + kids.get(i)[0] + " = " + i + ";");
                }
                t.add(sb.append(" };").toString());
            }
        }
        Path gen = target.resolve("generated-sources/aapt");
        for (Map.Entry<String, Map<String, List<String>>> p : byPkg.entrySet()) {
            StringBuilder sb = new StringBuilder("package " + p.getKey() + ";\n\npublic final class R {\n");
            for (Map.Entry<String, List<String>> t : p.getValue().entrySet()) {
                sb.append("    public static final class ").append(t.getKey()).append(" {\n");
                // LinkedHashSet drops identical lines, such as the same field from two libraries
                // sharing a package, and keeps first-seen order.
                for (String f : new LinkedHashSet<>(t.getValue())) sb.append("        ").append(f).append('\n');
                sb.append("    }\n");
            }
            // Each library R.java goes under gen by package path, beside aapt's app R.java.
            Path out = gen.resolve(p.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, sb.append("}\n").toString());
        }
        System.out.println("[android-prep] " + byPkg.size() + " library R classes (" + missing + " symbols not linked, set to 0)");
    }

    // ---------------------------------------------------------------- XML helpers

    static Document parse(Path p) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        // Namespace awareness is required: the rewrites compare getNamespaceURI and getLocalName,
        // which are null without it.
        f.setNamespaceAware(true);
        return f.newDocumentBuilder().parse(p.toFile());
    }

    static void write(Document doc, Path p) throws Exception {
        // An identity transform serializes the DOM as it stands, in UTF-8.
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.ENCODING, "utf-8");
        try (OutputStream os = Files.newOutputStream(p)) {
            t.transform(new DOMSource(doc), new StreamResult(os));
        }
    }

    static List<Element> children(Element e) {
        List<Element> out = new ArrayList<>();
        // Returns only element children, as a new list, so callers may remove nodes while
        // iterating.
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) out.add((Element) n);
        }
        return out;
    }

    interface Filter { boolean test(Element e); }

    static void collect(Element e, Filter f, List<Element> out) {
        // Pre-order: e itself is tested first, then each child subtree in document order.
        if (f.test(e)) out.add(e);
        for (Element c : children(e)) collect(c, f, out);
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        // Files are deleted as they are visited and each folder after its contents; a missing path
        // is a no-op.
        Files.walkFileTree(p, new SimpleFileVisitor<>() {
            @Override public FileVisitResult visitFile(Path f, BasicFileAttributes a) throws IOException {
                Files.delete(f);
                return FileVisitResult.CONTINUE;
            }
            @Override public FileVisitResult postVisitDirectory(Path d, IOException e) throws IOException {
                Files.delete(d);
                return FileVisitResult.CONTINUE;
            }
        });
    }
}
