/*
 * Stand-in for q.rorbin BadgeView's Badge (not served): the handle the app keeps for a badge
 * drawn over a target view.
 */
package q.rorbin.badgeview;

public interface Badge {

    /** Shows the number; 0 or less hides the badge. */
    Badge setBadgeNumber(int badgeNum);

    /** Shows the text; "" shows a plain dot, null hides the badge. */
    Badge setBadgeText(String badgeText);

    /** Where on the target the badge sits, e.g. Gravity.TOP | Gravity.END. */
    Badge setBadgeGravity(int gravity);

    /** Moves the badge in from the gravity edges, in dp when isDpValue else px. */
    Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue);

    /** Space around the text inside the badge, in dp when isDpValue else px. */
    Badge setBadgePadding(float padding, boolean isDpValue);

    /** Hides the badge, fading it out when animate. */
    void hide(boolean animate);
}
