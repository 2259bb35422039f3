/*
 * Enum of schema function kinds, each with a fixed integer code.
 */
package com.nd.pptshell.schema;

public enum FuncType {
	NONE(0),
	COURSEWARE(1);
	
	private int type;
	
	private FuncType(int type) {
		this.type = type;
	}
	
	public int getType() {
		return type;
	}
}
