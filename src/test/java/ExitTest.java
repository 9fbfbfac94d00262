import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void exitFromTheMainMenuEndsTheMidlet() throws Exception {
        ParkingGameMidlet midlet = Emulator.start();
        Emulator.choose("Exit");
        // The emulator's launcher takes the ended MIDlet's place.
        Emulator.until(() -> MIDletBridge.getCurrentMIDlet() != midlet);
    }
}
