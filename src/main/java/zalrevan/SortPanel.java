/*
 * Lets the user pick the two columns the rows are sorted by, reading both from the document's
 * settings when built and writing them back in saveSettings. The constructor creates the combos
 * before populate fills them, and each combo keeps one key in both methods: sort.column.1 or
 * sort.column.2.
 */
package zalrevan;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

/**
 * The Sort tab of the settings dialog: the two columns the rows are sorted by.
 */
public class SortPanel extends javax.swing.JPanel {
    MainDocumentClass m_MainDoc;
    JComboBox cmbSortColumn1;
    JComboBox cmbSortColumn2;

    public SortPanel(MainDocumentClass mainDoc) {
        m_MainDoc = mainDoc;
        initComponents();
        populate();
    }

    private void populate() {
        BigSettingsDialog.fillColumnCombo(cmbSortColumn1, m_MainDoc, "sort.column.1");
        BigSettingsDialog.fillColumnCombo(cmbSortColumn2, m_MainDoc, "sort.column.2");
    }

    public void saveSettings() {
        // ForestPlotTest shows the effect: "6" sorts by that column, while "None" as the first
        // column leaves rows in file order.
        m_MainDoc.setSetting("sort.column.1", BigSettingsDialog.getColumnSetting(cmbSortColumn1, "None"));
        m_MainDoc.setSetting("sort.column.2", BigSettingsDialog.getColumnSetting(cmbSortColumn2, "None"));
    }

    private void initComponents() {
        ResourceMap resourceMap = Application.getInstance(ZalreVanApp.class).getContext().getResourceMap(SortPanel.class);
        cmbSortColumn1 = new JComboBox();
        cmbSortColumn2 = new JComboBox();

        setName("Form"); // NOI18N
        setLayout(new java.awt.GridBagLayout());
        BigSettingsDialog.addRow(this, 0, new JLabel(resourceMap.getString("lblSortColumn1.text")), cmbSortColumn1);
        BigSettingsDialog.addRow(this, 1, new JLabel(resourceMap.getString("lblSortColumn2.text")), cmbSortColumn2);
    }
}
