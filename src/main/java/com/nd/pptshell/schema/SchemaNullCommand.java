/*
 * Do-nothing command for an absent or unknown function: parse returns null and execute ignores
 * everything.
 */
package com.nd.pptshell.schema;

import android.app.Activity;
import android.net.Uri;

/**
 * 功能参数为空的时候不做任何操作
 */
public class SchemaNullCommand extends SchemaBaseCommand<SchemaBaseParam> {

	@Override
	public SchemaBaseParam parse(Uri uri) {
		return null;
	}

	@Override
	public void execute(Activity activity, SchemaBaseParam param) {
	}
}
