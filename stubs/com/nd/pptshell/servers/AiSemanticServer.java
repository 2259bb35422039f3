package com.nd.pptshell.servers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the maker's AI semantic service: a phrase the run teaches is understood as its
 * intent (with the tool it names and the reply to say); anything else goes to small talk, which
 * answers from the run's question/answer pairs. The app config's extra AI_SEMANTIC_HOST points
 * at it.
 */
public class AiSemanticServer extends LoopbackServer {

    private static final class Rule {
        final String intent;
        final String toolName;
        final String reply;

        Rule(String intent, String toolName, String reply) {
            this.intent = intent;
            this.toolName = toolName;
            this.reply = reply;
        }
    }

    private final Map<String, Rule> mRules = new LinkedHashMap<>();
    private final Map<String, String> mAnswers = new LinkedHashMap<>();

    public AiSemanticServer() {
        route("POST", "/v1/semantic/actions/parse", r -> {
            String text = r.bodyAs(JsonObject.class).get("text").getAsString();
            if (text.trim().isEmpty()) {
                return error(422, "AI/EMPTY_TEXT", "nothing said");
            }
            for (Map.Entry<String, Rule> entry : mRules.entrySet()) {
                if (text.contains(entry.getKey())) {
                    return ok(result(text, entry.getValue()));
                }
            }
            return ok(result(text, new Rule(null, null, "{text}")));
        });
        route("POST", "/v1/chat/actions/talk", r -> {
            String text = r.bodyAs(JsonObject.class).get("text").getAsString();
            String answer = mAnswers.get(text);
            return ok(result(text, new Rule(null, null, answer == null ? "" : answer)));
        });
    }

    private static JsonObject result(String text, Rule rule) {
        JsonObject result = new JsonObject();
        result.addProperty("text", text);
        JsonArray semantic = new JsonArray();
        JsonArray paramSlots = new JsonArray();
        if (rule.intent != null) {
            result.addProperty("service", "101ppt");
            JsonArray slots = new JsonArray();
            if (rule.toolName != null) {
                JsonObject tool = new JsonObject();
                tool.addProperty("key", "tool_name");
                tool.addProperty("normValue", rule.toolName);
                slots.add(tool);
                paramSlots.add(tool.deepCopy());
            }
            semantic.add(intent(rule.intent, slots));
        }
        JsonArray say = new JsonArray();
        JsonObject reply = new JsonObject();
        reply.addProperty("key", "reply");
        reply.addProperty("normValue", rule.reply);
        say.add(reply);
        semantic.add(intent("3D_Say", say));
        result.add("semantic", semantic);
        JsonObject param = new JsonObject();
        param.add("slots", paramSlots);
        result.add("param", param);
        return result;
    }

    private static JsonObject intent(String name, JsonArray slots) {
        JsonObject intent = new JsonObject();
        intent.addProperty("intent", name);
        intent.add("slots", slots);
        return intent;
    }

    /** A phrase containing keyword means intent (on the tool toolName, may be null), answered with reply. */
    public synchronized void teach(String keyword, String intent, String toolName, String reply) {
        mRules.put(keyword, new Rule(intent, toolName, reply));
    }

    /** Small talk: question gets answer. */
    public synchronized void answer(String question, String answer) {
        mAnswers.put(question, answer);
    }
}
