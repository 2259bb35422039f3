/*
 * Carries an icon path, a name and a finish flag, all public; equality and hashing use the name
 * alone.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class StudentIconEvent extends BaseEvent {

    public String path;

    public String name;

    public boolean finish;

    public StudentIconEvent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        StudentIconEvent other = (StudentIconEvent) o;
        return name.equals(other.name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
