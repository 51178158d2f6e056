// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.network.chat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.locale.Language;

public record TranslatableContents(String key, String fallback, Object[] args) implements ComponentContents {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");
    public String getKey() { return key; }
    public Object[] getArgs() { return args; }
    @Override public boolean equals(Object o) { return o instanceof TranslatableContents t && t.key.equals(key) && java.util.Objects.equals(t.fallback, fallback) && java.util.Arrays.equals(t.args, args); }
    @Override public int hashCode() { return key.hashCode() * 31 + java.util.Arrays.hashCode(args); }
    @Override public String text() {
        String fmt = Language.getInstance().getOrDefault(key, fallback != null ? fallback : key);
        Matcher m = FORMAT.matcher(fmt); StringBuilder sb = new StringBuilder(); int next = 0;
        while (m.find()) {
            String rep;
            // Any letter after % takes an argument, and a missing one gives "null". Minecraft
            // allows only %s and %%, and shows the raw pattern on errors.
            if ("%".equals(m.group(2))) rep = "%";
            else { int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++; Object a = i >= 0 && i < args.length ? args[i] : null; rep = a instanceof Component c ? c.getString() : String.valueOf(a); }
            m.appendReplacement(sb, Matcher.quoteReplacement(rep));
        }
        return m.appendTail(sb).toString();
    }
}
