/*
 * Stand-in for the browser's Java plug-in, which no browser here has: it reads the <applet> tags and
 * their <param> values from an HTML page (a file or a URL, e.g. a statistics page as the server
 * printed it), loads each applet's class from its archive under its CODEBASE (or from the class
 * path), hands it the parameters through an AppletStub, and shows the applets in one window.
 *
 *   java -cp target/classes applethost.AppletHost PAGE [CHARSET]     (CHARSET default GB2312)
 */
package applethost;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppletHost {
    private static final Pattern APPLET = Pattern.compile("(?is)<applet\\b([^>]*)>(.*?)</applet>");
    private static final Pattern PARAM = Pattern.compile("(?is)<param\\b([^>]*)>");
    private static final Pattern ATTR = Pattern.compile("(\\w+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");

    public static void main(String[] args) throws Exception {
        URL page = args[0].contains("://") ? new URL(args[0]) : new File(args[0]).toURI().toURL();
        String html;
        try (InputStream in = page.openStream()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0;) b.write(buf, 0, n);
            html = b.toString(args.length > 1 ? args[1] : "GB2312");
        }
        Frame frame = new Frame(page.toString());
        frame.setLayout(new GridLayout(0, 1));
        int width = 0, height = 0;
        Matcher m = APPLET.matcher(html);
        while (m.find()) {
            Map<String, String> tag = attributes(m.group(1));
            final Map<String, String> params = new HashMap<>();
            Matcher p = PARAM.matcher(m.group(2));
            while (p.find()) {
                Map<String, String> a = attributes(p.group(1));
                if (a.get("name") != null) params.put(a.get("name").toLowerCase(), a.get("value"));
            }
            final URL codeBase = new URL(page, tag.containsKey("codebase") ? tag.get("codebase") : ".");
            URL archive = new URL(codeBase, tag.containsKey("archive") ? tag.get("archive") : ".");
            ClassLoader loader = new URLClassLoader(new URL[] {archive}, AppletHost.class.getClassLoader());
            Applet applet = (Applet) loader.loadClass(tag.get("code").replaceAll("\\.class$", "")).newInstance();
            applet.setStub(new AppletStub() {
                public boolean isActive() { return true; }
                public URL getDocumentBase() { return page; }
                public URL getCodeBase() { return codeBase; }
                public String getParameter(String name) { return params.get(name.toLowerCase()); }
                public AppletContext getAppletContext() { return null; }
                public void appletResize(int w, int h) { }
            });
            int w = size(tag.get("width"), 800), h = size(tag.get("height"), 600);
            applet.setSize(w, h);
            width = Math.max(width, w);
            height += h;
            frame.add(applet);
            applet.init();
            applet.start();
        }
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) { System.exit(0); }
        });
        frame.pack();
        frame.setSize(width + frame.getInsets().left + frame.getInsets().right,
            height + frame.getInsets().top + frame.getInsets().bottom);
        frame.setVisible(true);
    }

    /** The tag's attributes, names lowercased, values with the HTML entities decoded. */
    private static Map<String, String> attributes(String s) {
        Map<String, String> a = new HashMap<>();
        Matcher m = ATTR.matcher(s);
        while (m.find()) {
            String v = m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : m.group(4);
            a.put(m.group(1).toLowerCase(), v.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&#39;", "'").replace("&amp;", "&"));
        }
        return a;
    }

    /** A pixel size; a percentage is taken of the given window size. */
    private static int size(String v, int whole) {
        if (v == null) return whole;
        v = v.trim();
        return v.endsWith("%") ? whole * Integer.parseInt(v.substring(0, v.length() - 1)) / 100 : Integer.parseInt(v);
    }
}
