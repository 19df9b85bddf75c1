/*
 * Checks the main view of a forest plot viewer. It verifies that the frame title and menus come
 * from resources, that the help page sits in the folder LocatorClass reports, and that the help
 * window adds a Contents button when a contents page exists. It also checks that a double click on
 * the chart opens the All Settings dialog once. That last test runs the view's mouse handlers on
 * the event thread while the test thread watches for the dialog and cancels it.
 */
package zalrevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import javax.swing.JButton;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartPanel;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZalreVanViewTest
{
    /**
     * Gives each test a fresh folder that JUnit deletes afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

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
        // The page is resolved against LocatorClass's pathString, so the test fails unless the
        // file lives in that directory.
        File page = new File(new LocatorClass().pathString, "InputFormatHelp.html");

        assertTrue(page.getPath(), page.exists());
        assertTrue(new String(Files.readAllBytes(page.toPath()), "UTF-8").contains("lower confidence limit"));
    }

    @Test
    public void helpWindowOffersContentsWhereTheContentsPageExists() throws Exception
    {
        File contents = new File(new LocatorClass().pathString, "contents_help.htm");
        // The page must exist before the window is built; the finally block removes it even when
        // an assertion fails.
        Files.write(contents.toPath(), "<html><body>Contents</body></html>".getBytes("UTF-8"));
        try
        {
            HelpWindow win = new HelpWindow("Input Format", "InputFormatHelp.html");
            // the buttons stand in a panel below the page
            Container buttons = (Container) win.getContentPane().getComponent(1);
            assertEquals("Contents", ((JButton) buttons.getComponent(0)).getText());
            win.dispose();
        }
        finally
        {
            contents.delete();
        }
    }

    @Test
    public void doubleClickOnChartOpensAllSettingsOnce() throws Exception
    {
        // Points directories resolved from these properties at the temporary folder.
        System.setProperty("user.dir", tmp.getRoot().getPath());
        System.setProperty("user.home", tmp.getRoot().getPath());
        File input = tmp.newFile("input.txt");
        // A header row and one study: limits 0.5 and 2, estimate 1.
        Files.write(input.toPath(), "ID\tLower\tUpper\tEstimate\tStudy\n1\t0.5\t2\t1\tSmith\n".getBytes("UTF-8"));
        final ZalreVanView view = new ZalreVanView(ZalreVanApp.getApplication());
        // m_MainDoc is private, so reflection reaches the document to load data and build a chart
        // first.
        Field field = ZalreVanView.class.getDeclaredField("m_MainDoc");
        field.setAccessible(true);
        MainDocumentClass doc = (MainDocumentClass) field.get(view);
        assertTrue(doc.readSettingsFile(null));
        assertTrue(doc.readInputFile(input));
        assertTrue(doc.createChartPanel());
        ChartPanel panel = doc.getChartPanel();

        // the second press, release and click of a double click, as the chart panel passes them on
        final MouseEvent[] events = new MouseEvent[3];
        int[] ids = { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED };
        for (int i = 0; i < ids.length; i++)
            events[i] = new MouseEvent(panel, ids[i], 0, 0, 200, 200, 2, false);
        final CountDownLatch done = new CountDownLatch(1);
        // The handlers may open a modal dialog that blocks the event thread, so the latch tells
        // the test thread when all three calls have returned.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                view.mousePressed(events[0]);
                view.mouseReleased(events[1]);
                view.mouseClicked(events[2]);
                done.countDown();
            }
        });
        // each All Settings dialog that opens is counted and cancelled
        int opened = 0;
        // Each showing dialog is cancelled through invokeAndWait so the blocked handler can
        // return; a second dialog would also be counted.
        while (done.getCount() > 0)
        {
            for (Window window : Window.getWindows())
            {
                if ((window instanceof BigSettingsDialog) && window.isShowing())
                {
                    opened++;
                    SwingUtilities.invokeAndWait(((BigSettingsDialog) window).btnCancel::doClick);
                }
            }
            Thread.sleep(50);
        }
        assertEquals(1, opened);
    }
}
