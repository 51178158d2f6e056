package com.quabetia.wutao.ramesses_curse.dynamictext.api;

import com.quabetia.wutao.ramesses_curse.dynamictext.config.DynamicTextClientConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Turns text marked with "&u" into a rainbow wave. The colours are taken from Util.getMillis() at
 * parse time, so callers that parse every frame (item names, tooltips) see the wave move.
 */
public final class DynamicTextApi {
    private static final String ANIMATED_CODE = "&u";
    private static final float SATURATION = 0.7F;

    private DynamicTextApi() {
    }

    /**
     * Returns the text with every "&u" removed. Each character after the first "&u" keeps its own
     * style but takes a colour whose hue steps by characterSpread per character and runs through
     * animationSpeed cycles per second. With the option disabled the text is only stripped.
     * Neighbouring characters with the same style are merged into one literal.
     */
    public static MutableComponent parse(Component text) {
        List<Integer> codePoints = new ArrayList<>();
        List<Style> styles = new ArrayList<>();
        text.getVisualOrderText().accept((position, style, codePoint) -> {
            codePoints.add(codePoint);
            styles.add(style);
            return true;
        });

        boolean enabled = value(DynamicTextClientConfig.ENABLED);
        double cycles = Util.getMillis() / 1000.0D * value(DynamicTextClientConfig.ANIMATION_SPEED);
        double spread = value(DynamicTextClientConfig.CHARACTER_SPREAD);
        MutableComponent result = Component.empty();
        StringBuilder run = new StringBuilder();
        Style runStyle = Style.EMPTY;
        boolean animated = false;
        int animatedIndex = 0;
        for (int i = 0; i < codePoints.size(); i++) {
            if (codePoints.get(i) == ANIMATED_CODE.charAt(0) && i + 1 < codePoints.size()
                    && codePoints.get(i + 1) == ANIMATED_CODE.charAt(1)) {
                animated = true;
                i++;
                continue;
            }
            Style style = styles.get(i);
            if (animated && enabled) {
                // Subtracting the time moves the wave from the first character to the last.
                float hue = (float) Mth.frac(animatedIndex++ * spread - cycles);
                style = style.withColor(Mth.hsvToRgb(hue, SATURATION, 1.0F));
            }
            if (run.length() > 0 && !style.equals(runStyle)) {
                result.append(Component.literal(run.toString()).setStyle(runStyle));
                run.setLength(0);
            }
            runStyle = style;
            run.appendCodePoint(codePoints.get(i));
        }
        if (run.length() > 0) {
            result.append(Component.literal(run.toString()).setStyle(runStyle));
        }
        return result;
    }

    /**
     * Until the client config is loaded, and always on a dedicated server, which never loads it,
     * get() would throw, so the default is used.
     */
    private static <T> T value(ModConfigSpec.ConfigValue<T> option) {
        return DynamicTextClientConfig.SPEC.isLoaded() ? option.get() : option.getDefault();
    }
}
