package app.widget2;

/**
 * Tracks expansion either for an item by position or for the view as a whole.
 */
public interface ExpandListener {

    /**
     *
     * @param position position of item
     * @param isExpanded is this item expand
     * */
    void setExpanded(int position, boolean isExpanded);


    /**
     *
     * @param isExpanded is this view expand
     * */
    void setExpanded(boolean isExpanded);

    /**
     *
     * @return is expand
     * */
    boolean isExpanded();

}
