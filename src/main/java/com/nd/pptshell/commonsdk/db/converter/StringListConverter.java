/*
 * Binds the generic JSON list converter to String elements for entity properties.
 */
package com.nd.pptshell.commonsdk.db.converter;

public class StringListConverter extends ListPropertyConverter<String> {

}
