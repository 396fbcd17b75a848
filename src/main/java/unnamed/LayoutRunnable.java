/*
 * Runnable that only asks the owner to resize its root layout.
 */
package unnamed;

import com.lanrodex.eqfy.EQ;

public class LayoutRunnable implements Runnable {

    private EQ owner;

    public LayoutRunnable(EQ owner) {this.owner = owner;}

    @Override
    public void run() {owner.runResizeRoot();}
}
