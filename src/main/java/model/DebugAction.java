package model;

import util.ShakeDetector;

/**
 * One entry of the shake debug menu.
 */
public class DebugAction {

    public final String name;
    public final ShakeDetector.ActionListener action;

    public DebugAction(String name, ShakeDetector.ActionListener action) {
        this.name = name;
        this.action = action;
    }
}
