package com.nd.pptshell.ai.bean;

import java.util.List;

/** Result of the AI semantic service for one utterance: the text, the service and the intents. */
public class AIResultBean {

    private String text;
    private String service;
    private Param param;
    private List<Semantic> semantic;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public Param getParam() {
        return param;
    }

    public void setParam(Param param) {
        this.param = param;
    }

    public List<Semantic> getSemantic() {
        return semantic;
    }

    public void setSemantic(List<Semantic> semantic) {
        this.semantic = semantic;
    }
}
