package trackselection;

import base.Ordering;

public class TrackSelector {
    public static final Ordering ordering = new Ordering();
}
