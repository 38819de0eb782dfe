/*
 * Delayed task that reaches the owning MainActivity through the click listener and calls addAnim
 * with null.
 */
package roll.world.living.tiny.planet.activity;

class AnimRunnable implements Runnable {
    final AlbumClickListener clickListener;

    AnimRunnable(AlbumClickListener acl) {
        clickListener = acl;
    }

    @Override public void run() {
        clickListener.owner.addAnim(null);
    }
}
