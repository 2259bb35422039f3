/*
 * Empty class with no fields or methods.
 */
package com.nd.pptshell.courseware.pptcousesdk.restful;

public class Test {
}
