/*
 * Prepares a Maven-built Android app for Robolectric tests in one pass driven by main. It copies
 * the classes of every .aar under target/aar/test and target/aar/main into the test and main class
 * outputs. It also extracts each main library's res/, rewritten so the old aapt can read it. Then
 * it runs aapt once over the app's and the libraries' resources to write R sources and one
 * resource package. Last, it writes the properties file that points the tests at the manifest,
 * that package and the app's package. A failing aapt run throws before that file is written.
 */
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Does for the Maven build what the Android Gradle plugin would: puts the classes of the .aar
 * libraries on the class path, builds the app's and the libraries' resources with Debian's aapt
 * into R classes and one resource package, and tells Robolectric where that package and the
 * manifest are (com/android/tools/test_config.properties).
 *
 * Usage: java build/PackageResources.java <project dir> <target dir> <framework-res.apk>
 */
public class PackageResources {

    /** These R classes are part of the sources with fixed ids; public.xml gives their resources those ids. */
    private static final Set<String> KEEP_R = Set.of("androidx.cardview");

    /**
     * Captures the value of the first package="..." attribute in the manifest text.
     */
    private static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");
    /**
     * Matches a whole attr start tag whose name begins with android:, for example <attr
     * name="android:textSize" format="dimension"/>.
     */
    private static final Pattern ANDROID_ATTR = Pattern.compile("<attr\\s[^>]*name=\"android:[^>]*>");
    /**
     * Captures a -vNN qualifier that ends the folder name or is followed by another dash, so
     * "values-night-v31" yields 31.
     */
    private static final Pattern VERSION_QUALIFIER = Pattern.compile("-v(\\d+)(?=$|-)");

    /**
     * Needs at least three arguments in the usage order; fewer throw
     * ArrayIndexOutOfBoundsException.
     */
    public static void main(String[] args) throws Exception {
        Path project = Path.of(args[0]);
        Path target = Path.of(args[1]);
        String framework = args[2];

        // Test-scope libraries contribute classes only, never resource folders or R packages.
        unpackClasses(target.resolve("aar/test"), target.resolve("test-classes"));
        List<Path> resDirs = new ArrayList<>();
        resDirs.add(project.resolve("src/main/res"));
        // Insertion-ordered and duplicate-free, so --extra-packages names each library package
        // once, in sorted .aar order.
        Set<String> packages = new LinkedHashSet<>();
        for (File aar : list(target.resolve("aar/main"))) {
            unpackClasses(aar, target.resolve("classes"));
            try (ZipFile zip = new ZipFile(aar)) {
                String manifest = text(zip, "AndroidManifest.xml");
                Matcher m = PACKAGE.matcher(manifest == null ? "" : manifest);
                String rTxt = text(zip, "R.txt");
                // A library gets an R class only when its manifest names a package and R.txt is
                // present and non-blank.
                if (m.find() && rTxt != null && !rTxt.isBlank() && !KEEP_R.contains(m.group(1))) {
                    packages.add(m.group(1));
                }
                // Each library extracts into its own folder named after the archive, for example
                // foo-1.0.aar into aar-res/foo-1.0/res.
                Path res = target.resolve("aar-res").resolve(aar.getName().replace(".aar", ""));
                // A library whose res/ is absent or entirely filtered out adds no -S folder.
                if (extractResources(zip, res)) {
                    resDirs.add(res.resolve("res"));
                }
            }
        }

        Path gen = target.resolve("generated-sources/r");
        Files.createDirectories(gen);
        Path apk = target.resolve("resources.ap_");
        // -f overwrites an earlier package, --auto-add-overlay lets later -S folders add resources
        // the earlier ones lack, -I links against the framework, -m with -J writes each R.java
        // into its package folder under gen, and -F names the package file.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "--auto-add-overlay",
                "-M", project.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", framework, "-m", "-J", gen.toString(), "-F", apk.toString()));
        for (Path dir : resDirs) {
            cmd.add("-S");
            cmd.add(dir.toString());
        }
        // Each listed package gets its own R class holding the same ids as the app's R.
        if (!packages.isEmpty()) {
            cmd.add("--extra-packages");
            cmd.add(String.join(":", packages));
        }
        // inheritIO sends aapt's messages to the build log; waitFor blocks until aapt exits.
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        if (aapt.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }

        // Placed under test-classes so the file sits on the test class path at
        // com/android/tools/test_config.properties.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config,
                "android_merged_manifest=" + project.resolve("src/main/AndroidManifest.xml") + "\n"
                        + "android_resource_apk=" + apk + "\n"
                        + "android_custom_package=com.calrorio.freevideo\n");
    }

    /**
     * Sorting by path gives the same unpack and package order on every run; listFiles returns null
     * for a missing folder, which becomes an empty list.
     */
    private static List<File> list(Path dir) {
        File[] files = dir.toFile().listFiles((d, name) -> name.endsWith(".aar"));
        if (files == null) {
            return List.of();
        }
        Arrays.sort(files);
        return Arrays.asList(files);
    }

    private static void unpackClasses(Path aarDir, Path out) throws IOException {
        for (File aar : list(aarDir)) {
            unpackClasses(aar, out);
        }
    }

    /** classes.jar and libs/*.jar of one .aar, unpacked into the class output directory. */
    private static void unpackClasses(File aar, Path out) throws IOException {
        // A later jar overwrites same-named files already in out, because Files.write replaces
        // existing content.
        try (ZipFile zip = new ZipFile(aar)) {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                String name = entry.getName();
                if (!name.equals("classes.jar") && !(name.startsWith("libs/") && name.endsWith(".jar"))) {
                    continue;
                }
                try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(entry))) {
                    for (ZipEntry c; (c = jar.getNextEntry()) != null; ) {
                        String path = c.getName();
                        // Directories are made by createDirectories instead; META-INF entries and
                        // module descriptors are skipped, and every other entry is copied.
                        if (c.isDirectory() || path.startsWith("META-INF/") || path.endsWith("module-info.class")) {
                            continue;
                        }
                        Path dest = out.resolve(path);
                        Files.createDirectories(dest.getParent());
                        Files.write(dest, jar.readAllBytes());
                    }
                }
            }
        }
    }

    /** Copies res/ of an .aar, made readable for aapt (API 29); false when it has none. */
    private static boolean extractResources(ZipFile zip, Path out) throws IOException {
        boolean any = false;
        for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
            ZipEntry entry = e.nextElement();
            String name = entry.getName();
            if (entry.isDirectory() || !name.startsWith("res/")) {
                continue;
            }
            // For example, "res/values-v31/values.xml" gives "values-v31".
            String dir = name.substring(4, name.lastIndexOf('/'));
            Matcher v = VERSION_QUALIFIER.matcher(dir);
            // Folders for API levels above 29 are dropped: values-v31 is skipped, drawable-v21 and
            // unqualified folders are kept.
            if (v.find() && Integer.parseInt(v.group(1)) > 29) {
                continue;
            }
            Path dest = out.resolve(name);
            Files.createDirectories(dest.getParent());
            try (InputStream in = zip.getInputStream(entry)) {
                byte[] bytes = in.readAllBytes();
                // Only XML is decoded and rewritten; images and other binaries are copied byte for
                // byte.
                if (name.endsWith(".xml")) {
                    bytes = filter(dir, new String(bytes, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                }
                Files.write(dest, bytes);
            }
            // Set once at least one file is written, so the result says whether the folder is
            // worth passing to aapt.
            any = true;
        }
        return any;
    }

    /** Rewrites what aapt 1 does not read. */
    private static String filter(String dir, String xml) {
        if (dir.startsWith("values")) {
            // A bare <id name="x"/> becomes the equivalent <item type="id" name="x"/>.
            xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            Matcher attr = ANDROID_ATTR.matcher(xml);
            StringBuilder out = new StringBuilder();
            while (attr.find()) {
                // Only android: attr tags lose their format attribute. quoteReplacement keeps any
                // $ or \ in the tag from being read as a group reference.
                attr.appendReplacement(out, Matcher.quoteReplacement(attr.group().replaceAll("\\sformat=\"[^\"]*\"", "")));
            }
            xml = attr.appendTail(out).toString();
        } else {
            // "@id/x becomes "@+id/x, so an id a layout only references is created there.
            xml = xml.replace("\"@id/", "\"@+id/");
        }
        return xml;
    }

    /**
     * Returns the entry's content as UTF-8 text, or null when the archive has no such entry.
     */
    private static String text(ZipFile zip, String name) throws IOException {
        ZipEntry entry = zip.getEntry(name);
        if (entry == null) {
            return null;
        }
        try (InputStream in = zip.getInputStream(entry)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
