import org.junit.Test;
public class ScratchTest {
    @Test public void boot() throws Exception {
        ParkingGameMidlet m = Emulator.start();
        Emulator.choose("New game");
        Emulator.waitFor(SoundConfigScreen.class); Emulator.key(-7);
        Emulator.waitFor(GameOncesiSonrasiScreen.class);
        for (int i = 0; i < 3; i++) { Thread.sleep(300); Emulator.key(-5); }
        Emulator.waitFor(LevelOncesiScreen.class);
        for (int i = 0; i < 3; i++) { Thread.sleep(500); Emulator.key(-5); }
        Emulator.waitFor(ParkingGameCanvas.class);
        Thread.sleep(1000);
        System.out.println("BEFORE level " + m.rg.levelNumber + " parked " + m.rg.parked);
        Emulator.key(57);
        for (int i = 0; i < 10; i++) { Thread.sleep(200); System.out.println("AFTER delay " + m.delay + " level " + m.rg.levelNumber + " parked " + m.rg.parked+ " frozen " + m.rg.timeFrozen); }
    }
}
