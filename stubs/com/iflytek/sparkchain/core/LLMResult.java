package com.iflytek.sparkchain.core;

/**
 * Stand-in for the SparkChain LLM SDK (com.iflytek.sparkchain.core): one chunk of an answer.
 * Status 0 is the first chunk, 1 a middle one and 2 the last; the token counts, counted here in
 * characters, are given on the last chunk.
 */
public class LLMResult {

    private final String content;
    private final int status;
    private final int promptTokens;
    private final int completionTokens;

    LLMResult(String content, int status, int promptTokens, int completionTokens) {
        this.content = content;
        this.status = status;
        this.promptTokens = promptTokens;
        this.completionTokens = completionTokens;
    }

    public String getContent() {
        return content;
    }

    public int getStatus() {
        return status;
    }

    public int getCompletionTokens() {
        return completionTokens;
    }

    public int getPromptTokens() {
        return promptTokens;
    }

    public int getTotalTokens() {
        return promptTokens + completionTokens;
    }
}
