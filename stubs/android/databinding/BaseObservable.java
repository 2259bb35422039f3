// Stand-in for the data-binding runtime (not served): PPTThumbInfo's base, with no members used.
package android.databinding;

public class BaseObservable {
}
