/*
 * Two levels of interactive-class codes: the outer enum names the tool and the nested Operate
 * names the step within it. Each constant's code is its ordinal. Both parse methods map a code
 * back and fall back to their first constant for anything out of range, so an unknown code from
 * the PC never throws.
 */
package com.nd.pptshell.order;

/**
 * Interactive-class tools on the PC. The ordinal is the code on the wire.
 */
public enum PPTShellInteractClassTypeOrder {
    INTERACTCLASS_NONE,
    INTERACTCLASS_PUSHSCREEN,
    INTERACTCLASS_COURSE_TRAINING,
    INTERACTCLASS_ANSWER,
    INTERACTCLASS_RANDOM_SELECT,
    INTERACTCLASS_ROSTER;

    public int getValue() {
        return ordinal();
    }

    public static PPTShellInteractClassTypeOrder parse(int value) {
        PPTShellInteractClassTypeOrder[] values = values();
        // Values 1 to 5 select a tool. Zero, negatives and anything from 6 up give
        // INTERACTCLASS_NONE.
        return value > 0 && value < values.length ? values[value] : values[0];
    }

    /**
     * The step within an interactive-class tool (third level of the order).
     */
    public enum Operate {
        INTERACTCLASS_NONE,
        INTERACTCLASS_OPEN,
        INTERACTCLASS_CLOSE,
        INTERACTCLASS_BEGIN,
        INTERACTCLASS_END,
        INTERACTCLASS_EXIT,
        INTERACTCLASS_ALL_STUDENTS,
        INTERACTCLASS_STUDENT_LIST,
        INTERACTCLASS_NOSTUDENT,
        INTERACTCLASS_BTN_SATE,
        INTERACTCLASS_SEND_SUCCESS,
        INTERACTCLASS_SEND_FAIL,
        INTERACTCLASS_RANDOM_RESULT,
        INTERACTCLASS_RANDOM_FAIL,
        INTERACTCLASS_RANDOM_RANGE_BTN,
        INTERACTCLASS_ANSWER_BEGIN_INFO,
        INTERACTCLASS_ANSWER_PROCESS_CHANGE,
        INTERACTCLASS_ANSWER_RATE,
        INTERACTCLASS_ANSWER_STUDENTS_CHANGE,
        INTERACTCLASS_ANSWER_STUDENTS_CONTENT,
        INTERACTCLASS_ANSWER_STUDENTS_TAG;

        public int getValue() {
            return ordinal();
        }

        public static Operate parse(int value) {
            Operate[] values = values();
            // Operate has 21 constants, so codes 1 to 20 select a step. Any other code gives
            // Operate.INTERACTCLASS_NONE.
            return value > 0 && value < values.length ? values[value] : values[0];
        }
    }
}
