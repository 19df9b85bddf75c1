/*
 * Drives the settings dialogs from code. Each test builds a dialog on a fresh document that has
 * read the three-study input, changes its controls and clicks OK or Cancel. It then checks the
 * settings file in the temporary folder, the document's settings or the chart built afterwards.
 * Controls are reached through the package-visible fields of the dialogs and panels, or by name
 * where a panel names them. readSettingsFile parses the saved file as name and value lines.
 */
package zalrevan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SettingsDialogsTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private MainDocumentClass doc;
    private File settingsFile;

    @Before
    public void setUp() throws Exception
    {
        // the settings file is written to and read from the test's own folder
        System.setProperty("user.dir", tmp.getRoot().getPath());
        System.setProperty("user.home", tmp.getRoot().getPath());
        // The file the document keeps its settings in; it already exists after setUp, and the
        // Cancel test takes that content as its starting state.
        settingsFile = new File(tmp.getRoot(), "MetaPlotSettings.txt");
        doc = new MainDocumentClass();
        assertTrue(doc.readSettingsFile(null));
        File input = tmp.newFile("input.txt");
        // The same three studies as ForestPlotTest; in settings, Study is column 5, Year 6 and
        // Color 7.
        Files.write(input.toPath(), ("ID\tLower\tUpper\tEstimate\tStudy\tYear\tColor\n"
                + "1\t0.5\t2\t1\tSmith\t2001\tblue\n2\t1\t4\t2\tJones\t2005\tgreen\n3\t2\t8\t4\tWhite\t1999\tred\n").getBytes("UTF-8"));
        assertTrue(doc.readInputFile(input));
    }

    private Map<String, String> readSettingsFile() throws Exception
    {
        Map<String, String> settings = new HashMap<String, String>();
        for (String line : Files.readAllLines(settingsFile.toPath()))
            settings.put(line.split("\t")[0], line.substring(line.indexOf('\t') + 1));
        return settings;
    }

    // a named component of the panels that name theirs
    private static Component find(Container container, String name)
    {
        // Searches direct children only, not nested containers, and returns the first match.
        for (Component component : container.getComponents())
        {
            if (name.equals(component.getName()))
                return component;
        }
        throw new AssertionError("no component " + name);
    }

    @Test
    public void allSettingsOkSavesEveryTab() throws Exception
    {
        // Stored before the dialog is built, so the dialog opens on tab 3.
        doc.setSetting("settings.selected.tab", "3");
        BigSettingsDialog dlg = new BigSettingsDialog(null, "Edit Settings", Dialog.ModalityType.APPLICATION_MODAL, doc);
        assertEquals(3, dlg.tabbedPane.getSelectedIndex());

        dlg.pnlDescColumns.cmbNumColumns.setSelectedItem("2");
        // The combo index is the stored column number: index 6 saves "6", and index 7 of the fifth
        // shape column combo saves "7" under whisker.color.column.
        dlg.pnlDescColumns.cmbColumnIndex[1].setSelectedIndex(6);
        dlg.pnlShapesWhiskers.cmbShapeType.setSelectedItem("Diamond");
        dlg.pnlShapesWhiskers.cmbColumns[4].setSelectedIndex(7);
        dlg.pnlSort.cmbSortColumn1.setSelectedIndex(6);
        dlg.pnlAxisScaling.chkAutoScale.setSelected(false);
        dlg.pnlAxisScaling.txtMin.setText("0.5");
        dlg.pnlAxisScaling.txtMax.setText("20");
        ((JComboBox) find(dlg.pnlFilter, "cmbFilterColumn1")).setSelectedIndex(5);
        ((JTextField) find(dlg.pnlFilter, "txtFilterValue1")).setText("Jones");
        ((JTextField) find(dlg.pnlReferenceLines, "txtRef1Value")).setText("2.0");
        // The tab showing when OK is clicked is saved, so 4 replaces the 3 the dialog opened on.
        dlg.tabbedPane.setSelectedIndex(4);
        dlg.btnOK.doClick();

        // The saved values are checked in the file on disk, not in the document.
        assertTrue(dlg.getSaveSettings());
        Map<String, String> saved = readSettingsFile();
        assertEquals("2", saved.get("num.desc.columns"));
        assertEquals("6", saved.get("desc.column.index2"));
        assertEquals("Diamond", saved.get("shape.type"));
        assertEquals("7", saved.get("whisker.color.column"));
        assertEquals("6", saved.get("sort.column.1"));
        assertEquals("false", saved.get("xaxis.auto.scale"));
        assertEquals("20", saved.get("xaxis.max"));
        assertEquals("5", saved.get("filter.column.1"));
        assertEquals("Jones", saved.get("filter.value.1"));
        assertEquals("2.0", saved.get("ref.line.value"));
        assertEquals("4", saved.get("settings.selected.tab"));
        // as the view does after OK: the chart is drawn with the new settings
        assertTrue(doc.readSettingsFile(null));
        assertTrue(doc.createChartPanel());
        // The manual scale takes effect, with the typed 0.5 as the lower bound.
        assertEquals(0.5, doc.getChartPanel().getChart().getCategoryPlot().getRangeAxis().getLowerBound(), 0.0);
        // The Study filter for Jones leaves one of the three rows.
        assertEquals(1, doc.getChartPanel().getChart().getCategoryPlot().getDataset().getColumnCount());
    }

    @Test
    public void allSettingsCancelChangesNothing() throws Exception
    {
        // Compared byte for byte, so after Cancel the file must hold exactly what setUp left.
        byte[] before = Files.readAllBytes(settingsFile.toPath());
        BigSettingsDialog dlg = new BigSettingsDialog(null, "Edit Settings", Dialog.ModalityType.APPLICATION_MODAL, doc);
        // No tab was stored, so the dialog opens on DEFAULT_SELECTED_TAB.
        assertEquals(MainDocumentClass.DEFAULT_SELECTED_TAB, dlg.tabbedPane.getSelectedIndex());

        dlg.pnlAxisScaling.txtMin.setText("0.5");
        dlg.pnlSort.cmbSortColumn1.setSelectedIndex(6);
        dlg.btnCancel.doClick();

        assertFalse(dlg.getSaveSettings());
        assertArrayEquals(before, Files.readAllBytes(settingsFile.toPath()));
        // The document's own values are unchanged too, not only the file.
        assertEquals("None", doc.getSetting("sort.column.1"));
        assertEquals(String.valueOf(MainDocumentClass.DEFAULT_X_AXIS_MIN), doc.getSetting("xaxis.min"));
    }

    @Test
    public void editSettingsOkKeepsTheEditedLinesWithATab() throws Exception
    {
        EditSettingsDialog dlg = new EditSettingsDialog(null, "Edit Settings", Dialog.ModalityType.APPLICATION_MODAL, doc);
        // The editor shows one line per setting: name, tab, value.
        String text = dlg.txtSettings.getText();
        assertTrue(text.contains("chart.title\tForest Plot\n"));

        // Appends a line with no tab, which must not end up as a setting.
        dlg.txtSettings.setText(text.replace("chart.title\tForest Plot", "chart.title\tMy Trials") + "no tab here\n");
        dlg.btnOK.doClick();

        assertTrue(dlg.getSaveSettings());
        Map<String, String> saved = readSettingsFile();
        assertEquals("My Trials", saved.get("chart.title"));
        assertFalse(saved.containsKey("no tab here"));
        assertTrue(doc.createChartPanel());
        // The new title reaches the chart built after OK.
        assertEquals("My Trials", doc.getChartPanel().getChart().getTitle().getText());
    }

    @Test
    public void filterValueDialogPreselectsWithoutCaseAndJoinsTheChosenValues()
    {
        // Index 4, counted from 0, is Study, whose three distinct values fill the list; jones and
        // WHITE preselect Jones and White ignoring case, and nobody, which is not listed, selects
        // nothing.
        BuildFilterValueDialog dlg = new BuildFilterValueDialog(null, "Filter String #5", Dialog.ModalityType.APPLICATION_MODAL,
                doc, 4, "jones|WHITE|nobody");
        assertEquals(3, dlg.lstValues.getModel().getSize());
        assertEquals("[Jones, White]", dlg.lstValues.getSelectedValuesList().toString());

        // The list reads Jones, Smith, White, so adding index 1 selects Smith, and OK joins the
        // selection with | in list order.
        dlg.lstValues.addSelectionInterval(1, 1);
        dlg.btnOK.doClick();
        assertTrue(dlg.getOKClicked());
        assertEquals("Jones|Smith|White", dlg.getFilterStr());

        dlg = new BuildFilterValueDialog(null, "Filter String #5", Dialog.ModalityType.APPLICATION_MODAL, doc, 4, "jones");
        dlg.lstValues.addSelectionInterval(0, 2);
        // Cancel keeps the starting string exactly, lower case included, whatever was selected.
        dlg.btnCancel.doClick();
        assertFalse(dlg.getOKClicked());
        assertEquals("jones", dlg.getFilterStr());
    }

    @Test
    public void settingsSavedToAFileReadBackTheSame() throws Exception
    {
        File copy = new File(tmp.getRoot(), "copy.txt");
        doc.setSetting("chart.title", "Saved Title");
        doc.setSetting("sort.column.1", "6");
        doc.setSetting("ref.line2.enabled", "true");
        doc.getSpecificsFromSettingsMap();
        // as the view sets them: an empty value is not read back
        doc.setInputFileName(new File(tmp.getRoot(), "input.txt").getPath());
        doc.setLastSettingsDirectory(tmp.getRoot().getPath());
        doc.setLastInputDirectory(tmp.getRoot().getPath());
        doc.setLastImageDirectory(tmp.getRoot().getPath());
        assertTrue(doc.saveSettingsFile(copy));

        // A second document reads the copy; the two lists must match in order as well as content,
        // since List.equals compares element by element.
        MainDocumentClass other = new MainDocumentClass();
        assertTrue(other.readSettingsFile(copy));
        List<String> settings = doc.getSettings();
        assertEquals(settings, other.getSettings());
        // Entries take the same name, tab, value form as the lines of the file.
        assertTrue(settings.contains("chart.title\tSaved Title"));
    }
}
