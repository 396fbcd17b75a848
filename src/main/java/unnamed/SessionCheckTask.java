package unnamed;

import com.lanrodex.eqfy.StartService;

/**
 Checks the recorded session again after YouTube Music closed its own
 */

public class SessionCheckTask implements Runnable {

    private StartService owner;

    public SessionCheckTask(StartService owner) {this.owner = owner;}

    @Override
    public void run() {
        try { StartService.checkSession(owner, false); }
        catch (Exception e) {e.printStackTrace();}
    }
}
