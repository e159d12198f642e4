package com.iflytek.sparkchain.core;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the SparkChain LLM SDK (com.iflytek.sparkchain.core): a language model with no
 * model service behind it. arun accepts every question (0) and answers it on the main thread
 * through onLLMResult in chunks made from the question itself: the request (the question up to
 * its first colon), then the text after that colon if there is any, with its length, then a last
 * chunk (status 2) saying that no model service is connected and the answer restates the request.
 * usrContext is passed back unchanged.
 */
public class LLM {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LLMCallbacks callbacks;

    public LLM(LLMConfig config, Memory memory) {
    }

    public void registerLLMCallbacks(LLMCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public int arun(String question, final Object usrContext) {
        final LLMCallbacks target = callbacks;
        List<String> chunks = answer(question);
        int completionTokens = 0;
        for (String chunk : chunks) {
            completionTokens += chunk.length();
        }
        for (int i = 0; i < chunks.size(); i++) {
            boolean last = i == chunks.size() - 1;
            final LLMResult result = new LLMResult(chunks.get(i), last ? 2 : (i == 0 ? 0 : 1),
                    last ? question.length() : 0, last ? completionTokens : 0);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    target.onLLMResult(result, usrContext);
                }
            });
        }
        return 0;
    }

    private static List<String> answer(String question) {
        String text = question.trim();
        int colon = firstColon(text);
        String request = colon >= 0 ? text.substring(0, colon) : text;
        String content = colon >= 0 ? text.substring(colon + 1).trim() : "";
        List<String> chunks = new ArrayList<>();
        chunks.add("【收到的请求】" + request + "\n");
        if (content.length() > 0) {
            chunks.add("【所附内容，共" + content.length() + "字】\n" + content + "\n");
        }
        chunks.add("【说明】本机没有接入大模型服务，以上是对请求的复述。");
        return chunks;
    }

    private static int firstColon(String text) {
        int full = text.indexOf('：');
        int half = text.indexOf(':');
        if (full < 0) {
            return half;
        }
        if (half < 0) {
            return full;
        }
        return Math.min(full, half);
    }
}
