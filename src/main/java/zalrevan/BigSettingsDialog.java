package zalrevan;

import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

/**
 * Settings - All Settings: a tab for each group of settings. The tab order is fixed by ZalreVanView,
 * which sets settings.selected.tab before opening it.
 */
public class BigSettingsDialog extends JDialog implements ActionListener
{
    private MainDocumentClass m_MainDoc;
    private boolean m_SaveSettings;

    JTabbedPane tabbedPane;
    DescriptionColumnsPanel pnlDescColumns;
    ShapesWhiskersPanel pnlShapesWhiskers;
    SortPanel pnlSort;
    AxisScalingPanel pnlAxisScaling;
    SelectFilterPanel pnlFilter;
    ReferenceLinesPanel pnlReferenceLines;
    JButton btnOK;
    JButton btnCancel;

    public BigSettingsDialog(Frame owner, String title, Dialog.ModalityType modalityType, MainDocumentClass mainDoc)
    {
        super(owner, title, modalityType);
        m_MainDoc = mainDoc;
        m_SaveSettings = false;
        initComponents();
        // A stored index outside the tabs present falls back to the default, because
        // setSelectedIndex throws on an index out of range.
        int tab = m_MainDoc.getIntValueFromMap("settings.selected.tab", MainDocumentClass.DEFAULT_SELECTED_TAB);
        if ((tab < 0) || (tab >= tabbedPane.getTabCount()))
            tab = MainDocumentClass.DEFAULT_SELECTED_TAB;
        tabbedPane.setSelectedIndex(tab);
    }

    /**
     * This is true only after OK, and only if saveSettingsFile succeeded; Cancel or closing the
     * window leaves it false.
     */
    public boolean getSaveSettings()
    {
        return m_SaveSettings;
    }

    private void initComponents()
    {
        ResourceMap resourceMap = Application.getInstance(ZalreVanApp.class).getContext().getResourceMap(BigSettingsDialog.class);

        setName("BigSettingsDialog"); // NOI18N
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        pnlDescColumns = new DescriptionColumnsPanel(m_MainDoc);
        pnlShapesWhiskers = new ShapesWhiskersPanel(m_MainDoc);
        pnlSort = new SortPanel(m_MainDoc);
        pnlAxisScaling = new AxisScalingPanel(m_MainDoc);
        pnlFilter = new SelectFilterPanel(this, m_MainDoc);
        pnlReferenceLines = new ReferenceLinesPanel(m_MainDoc);

        // The order of the addTab calls gives each tab its index, stored as settings.selected.tab,
        // so reordering them changes which tab a stored index opens.
        tabbedPane = new JTabbedPane();
        tabbedPane.addTab(resourceMap.getString("tabDescColumns.text"), pnlDescColumns);
        tabbedPane.addTab(resourceMap.getString("tabShapesWhiskers.text"), pnlShapesWhiskers);
        tabbedPane.addTab(resourceMap.getString("tabSort.text"), pnlSort);
        tabbedPane.addTab(resourceMap.getString("tabAxisScaling.text"), pnlAxisScaling);
        tabbedPane.addTab(resourceMap.getString("tabFilter.text"), pnlFilter);
        tabbedPane.addTab(resourceMap.getString("tabReferenceLines.text"), pnlReferenceLines);

        btnOK = new JButton(resourceMap.getString("btnOK.text"));
        btnCancel = new JButton(resourceMap.getString("btnCancel.text"));

        getContentPane().add(tabbedPane, "Center");
        addOKCancelButtons(this, btnOK, btnCancel, this);
        pack();
    }

    // OK saves every tab into the settings file, Cancel changes nothing; both keep the tab last shown
    public void actionPerformed(ActionEvent evt)
    {
        m_MainDoc.setSetting("settings.selected.tab", String.valueOf(tabbedPane.getSelectedIndex()));
        if (evt.getSource() == btnOK)
        {
            pnlDescColumns.saveSettings();
            pnlShapesWhiskers.saveSettings();
            pnlSort.saveSettings();
            pnlAxisScaling.saveSettings();
            pnlFilter.saveSettings();
            pnlReferenceLines.saveSettings();
            // saveSettingsFile writes some settings from fields, so they are taken from the map first
            m_MainDoc.getSpecificsFromSettingsMap();
            m_SaveSettings = m_MainDoc.saveSettingsFile(null);
        }
        // Closing by the window button disposes the dialog without reaching actionPerformed, so
        // neither the tab nor any setting is stored.
        dispose();
    }

    // adds the OK and Cancel buttons at the foot of a dialog, OK as its default button
    static void addOKCancelButtons(JDialog dialog, JButton okButton, JButton cancelButton, ActionListener listener)
    {
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        okButton.addActionListener(listener);
        cancelButton.addActionListener(listener);
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        dialog.getContentPane().add(buttonPanel, "South");
        // Pressing Enter anywhere in the dialog triggers OK.
        dialog.getRootPane().setDefaultButton(okButton);
    }

    // adds the components side by side in a row of a GridBagLayout panel
    static void addRow(JPanel panel, int row, JComponent... components)
    {
        for (int i = 0; i < components.length; i++)
        {
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            // The position in the argument list picks the grid column, so a row with fewer
            // components leaves its later cells empty.
            gridBagConstraints.gridx = i;
            gridBagConstraints.gridy = row;
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints.anchor = GridBagConstraints.WEST;
            gridBagConstraints.insets = new Insets(3, 5, 3, 5);
            panel.add(components[i], gridBagConstraints);
        }
    }

    // fills the combo with "None" and the input's column headers and selects the one-based column the setting names
    static void fillColumnCombo(JComboBox combo, MainDocumentClass mainDoc, String key)
    {
        int column;
        try
        {
            // The default "None" and any other text that is not a number both give column 0, which
            // is "None".
            column = Integer.parseInt(mainDoc.getSettingFromMap(key, "None"));
        }
        catch (NumberFormatException ex)
        {
            column = 0;
        }
        combo.removeAllItems();
        combo.addItem("None");
        // a column beyond the input's headers is kept, under the name getColumnHeader gives it
        for (int i = 0; i < Math.max(mainDoc.getNumColHeaders(), column); i++)
            combo.addItem(mainDoc.getColumnHeader(i));
        // Item 0 is "None", so item i is column i; a negative setting selects "None". With 4
        // headers and a setting of 6, the combo holds "None" and six headers, and item 6 is
        // selected.
        combo.setSelectedIndex(Math.max(column, 0));
    }

    // the one-based column chosen in a combo filled by fillColumnCombo, or noneValue for "None"
    static String getColumnSetting(JComboBox combo, String noneValue)
    {
        // With nothing selected the index is -1, which also gives noneValue.
        int column = combo.getSelectedIndex();
        return (column > 0) ? String.valueOf(column) : noneValue;
    }
}
