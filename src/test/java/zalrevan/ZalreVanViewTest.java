package zalrevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JMenuBar;

import org.junit.Test;

public class ZalreVanViewTest
{
    @Test
    public void viewIsCreatedWithItsResources()
    {
        ZalreVanView view = new ZalreVanView(ZalreVanApp.getApplication());
        JMenuBar menuBar = view.getMenuBar();

        assertEquals("Forest Plot Viewer v1.0", view.getFrame().getTitle());
        assertEquals("File", menuBar.getMenu(0).getText());
        assertEquals("Settings", menuBar.getMenu(1).getText());
        assertEquals("Help", menuBar.getMenu(2).getText());
        assertEquals("About...", menuBar.getMenu(2).getItem(1).getText());
    }

    @Test
    public void helpPageIsWhereHelpWindowLooks() throws Exception
    {
        File page = new File(new LocatorClass().pathString, "InputFormatHelp.html");

        assertTrue(page.getPath(), page.exists());
        assertTrue(new String(Files.readAllBytes(page.toPath()), "UTF-8").contains("lower confidence limit"));
    }
}
