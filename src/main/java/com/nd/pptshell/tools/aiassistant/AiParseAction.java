package com.nd.pptshell.tools.aiassistant;

import android.text.TextUtils;

import com.nd.pptshell.ai.bean.AIResultBean;
import com.nd.pptshell.ai.bean.Semantic;
import com.nd.pptshell.ai.bean.Slots;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * What the phone does with the intents the semantic service found.
 */
public class AiParseAction {

    static final String RANDOM_SAY = "Random_3D_Say";
    static final String SAY = "3D_Say";
    static final String MOBILE_SAY = "Mobile_Say";
    private static final Random RANDOM = new Random();

    /**
     * When the service gave several "Random_3D_Say" replies, keeps one of them at random (the
     * callers read the first), so the assistant does not always answer the same way.
     */
    public static AIResultBean addRandomResult(AIResultBean result) {
        if (result == null || result.getSemantic() == null) {
            return result;
        }
        for (Semantic semantic : result.getSemantic()) {
            List<Slots> slots = semantic.getSlots();
            if (RANDOM_SAY.equalsIgnoreCase(semantic.getIntent()) && slots != null && slots.size() > 1) {
                List<Slots> picked = new ArrayList<>(Collections.singletonList(slots.get(RANDOM.nextInt(slots.size()))));
                semantic.setSlots(picked);
            }
        }
        return result;
    }

    /**
     * The text shown for an action intent (the parsed result itself goes to the PC, which
     * performs it): the tool's name for opening or closing a tool, else empty so that the
     * service's own reply is shown.
     */
    public static String parseAction(String intent, String toolName) {
        if (("App_Open_Tool".equals(intent) || "App_Close_Tool".equals(intent)) && !TextUtils.isEmpty(toolName)) {
            return toolName;
        }
        return "";
    }

    /** Opening a tool on the PC pulls the chat page away so the slide shows. */
    public static boolean isPullAiChatPage(String toolName) {
        return !TextUtils.isEmpty(toolName);
    }
}
