/*
 * Edits a document's filter settings in a Swing form. The form has up to five filter rows, each
 * pairing a column chooser, a value field and a button that opens a BuildFilterValueDialog, plus
 * general choices for how many rows are active, the match type and AND/OR logic. The two-argument
 * constructor builds the widgets, registers the row widgets in a name-keyed map, and then populate
 * copies the document's string settings into them. Edits stay in the widgets until saveSettings
 * writes them back under the same keys populate reads. Row widgets are reached by name through the
 * map, so populate, saveSettings and the enable handler all need the map built first.
 */
package zalrevan;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

/**
* Select filters panel
*/
public class SelectFilterPanel extends JPanel {

    /**
     * Source and target of the "filter.*" and "num.filter.columns" string settings, and supplier
     * of the column headers that fill each row's chooser; also handed to the value dialog.
     */
    private MainDocumentClass m_MainDoc;
    /**
     * Parent of each BuildFilterValueDialog opened by showBuildDialog.
     */
    private JDialog m_Owner;
    /**
     * Row widgets keyed by widget name plus row number 1 to 5, so loops can build a key such as
     * "txtFilterValue" + 3 instead of naming each field; only the two-argument constructor fills
     * it.
     */
    private HashMap<String, JComponent> m_ComponentMap;
    /**
     * Number of filter rows; it matches the five widget sets and the largest choice "5" in
     * cmbNumFilterColumns, and bounds the loops in populate and the enable handler.
     */
    private static final int MAX_COLUMNS = 5;

    private JButton btnSelectFilterValue1;
    private JButton btnSelectFilterValue2;
    private JButton btnSelectFilterValue3;
    private JButton btnSelectFilterValue4;
    private JButton btnSelectFilterValue5;
    /**
     * After populate, index 0 holds "None" and index i+1 holds column header i, the offset that
     * saveSettings and showBuildDialog rely on.
     */
    private JComboBox cmbFilterColumn1;
    private JComboBox cmbFilterColumn2;
    private JComboBox cmbFilterColumn3;
    private JComboBox cmbFilterColumn4;
    private JComboBox cmbFilterColumn5;
    /**
     * Its "AND"/"OR" text is saved as is and matched back case-insensitively by setComboValue.
     */
    private JComboBox cmbFilterLogic;
    /**
     * Index 0 is saved as "exact" and any other index as "contains".
     */
    private JComboBox cmbMatchType;
    /**
     * Items are the strings "1" to "5"; saveSettings and the enable handler both parse the
     * selected text as an int.
     */
    private JComboBox cmbNumFilterColumns;
    private JLabel lblMatchType;
    private JLabel lblFilterColumn;
    private JLabel lblNumFilterColumns;
    private JLabel lblFilterLogic;
    private JLabel lblFilterValue1;
    private JTextField txtFilterValue1;
    private JTextField txtFilterValue2;
    private JTextField txtFilterValue3;
    private JTextField txtFilterValue4;
    private JTextField txtFilterValue5;

    /** Creates new form SelectFilterPanel */
    public SelectFilterPanel( JDialog owner, MainDocumentClass mainDoc ) {
        super( new GridBagLayout() );
        m_Owner = owner;
        m_MainDoc = mainDoc;
        // Widgets must exist before the map below stores references to them.
        initComponents();

        // Keys are the same strings that setName gives each widget in initComponents.
        m_ComponentMap = new HashMap<String, JComponent>();
        m_ComponentMap.put("cmbFilterColumn1", cmbFilterColumn1);
        m_ComponentMap.put("cmbFilterColumn2", cmbFilterColumn2);
        m_ComponentMap.put("cmbFilterColumn3", cmbFilterColumn3);
        m_ComponentMap.put("cmbFilterColumn4", cmbFilterColumn4);
        m_ComponentMap.put("cmbFilterColumn5", cmbFilterColumn5);
        m_ComponentMap.put("txtFilterValue1", txtFilterValue1);
        m_ComponentMap.put("txtFilterValue2", txtFilterValue2);
        m_ComponentMap.put("txtFilterValue3", txtFilterValue3);
        m_ComponentMap.put("txtFilterValue4", txtFilterValue4);
        m_ComponentMap.put("txtFilterValue5", txtFilterValue5);
        m_ComponentMap.put("btnSelectFilterValue1", btnSelectFilterValue1);
        m_ComponentMap.put("btnSelectFilterValue2", btnSelectFilterValue2);
        m_ComponentMap.put("btnSelectFilterValue3", btnSelectFilterValue3);
        m_ComponentMap.put("btnSelectFilterValue4", btnSelectFilterValue4);
        m_ComponentMap.put("btnSelectFilterValue5", btnSelectFilterValue5);

        // Runs last because populate, and the enable handler it triggers, look up row widgets
        // through the map.
        populate();
    }

    public SelectFilterPanel() {
        // Builds the widgets only: no document is set, the map is not built and populate is not
        // called, so nothing is read from or written to a document.
        initComponents();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        // Creates every widget, names each after its field, takes label and button texts from the
        // ResourceMap under "<name>.text", and lays them out in three grid columns: labels and
        // choosers, value fields, build buttons. Rows 0 to 2 hold the general choices, row 3 the
        // headings and rows 4 to 8 the five filter rows.
        lblNumFilterColumns = new JLabel();
        cmbNumFilterColumns = new JComboBox<>();
        lblMatchType = new JLabel();
        cmbMatchType = new JComboBox<>();
        lblFilterLogic = new JLabel();
        cmbFilterLogic = new JComboBox<>();
        lblFilterColumn = new JLabel();
        lblFilterValue1 = new JLabel();
        cmbFilterColumn1 = new JComboBox<>();
        txtFilterValue1 = new JTextField();
        btnSelectFilterValue1 = new JButton();
        cmbFilterColumn2 = new JComboBox<>();
        txtFilterValue2 = new JTextField();
        btnSelectFilterValue2 = new JButton();
        cmbFilterColumn3 = new JComboBox<>();
        txtFilterValue3 = new JTextField();
        btnSelectFilterValue3 = new JButton();
        cmbFilterColumn4 = new JComboBox<>();
        txtFilterValue4 = new JTextField();
        btnSelectFilterValue4 = new JButton();
        cmbFilterColumn5 = new JComboBox<>();
        txtFilterValue5 = new JTextField();
        btnSelectFilterValue5 = new JButton();

        setName("Form"); // NOI18N
        setLayout(new GridBagLayout());

        // Texts are looked up in the resource map that the ZalreVanApp application context holds
        // for this class.
        ResourceMap resourceMap = Application.getInstance(ZalreVanApp.class).getContext().getResourceMap(SelectFilterPanel.class);
        lblNumFilterColumns.setText(resourceMap.getString("lblNumFilterColumns.text")); // NOI18N
        lblNumFilterColumns.setName("lblNumFilterColumns"); // NOI18N
        // No gridx or gridy is set, so the defaults place this label and the next combo side by
        // side in row 0, in the order they are added.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 8, 0, 0);
        add(lblNumFilterColumns, gridBagConstraints);

        cmbNumFilterColumns.setModel(new DefaultComboBoxModel<>(new String[] { "1", "2", "3", "4", "5" }));
        cmbNumFilterColumns.setMinimumSize(new Dimension(112, 20));
        cmbNumFilterColumns.setName("cmbNumFilterColumns"); // NOI18N
        cmbNumFilterColumns.setPreferredSize(new Dimension(112, 22));
        // Fires on user changes and also when populate selects the stored count in code.
        cmbNumFilterColumns.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmbNumFilterColumnsActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(cmbNumFilterColumns, gridBagConstraints);

        lblMatchType.setText(resourceMap.getString("lblMatchType.text")); // NOI18N
        lblMatchType.setHorizontalTextPosition(SwingConstants.LEFT);
        lblMatchType.setName("lblMatchType"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 8, 0, 0);
        add(lblMatchType, gridBagConstraints);

        cmbMatchType.setModel(new DefaultComboBoxModel<>(new String[] { "Exact Match", "Any Part of String" }));
        cmbMatchType.setMinimumSize(new Dimension(112, 20));
        cmbMatchType.setName("cmbMatchType"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(cmbMatchType, gridBagConstraints);

        lblFilterLogic.setText(resourceMap.getString("lblFilterLogic.text")); // NOI18N
        lblFilterLogic.setHorizontalTextPosition(SwingConstants.LEFT);
        lblFilterLogic.setName("lblFilterLogic"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 8, 0, 0);
        add(lblFilterLogic, gridBagConstraints);

        cmbFilterLogic.setModel(new DefaultComboBoxModel<>(new String[] { "AND", "OR" }));
        cmbFilterLogic.setMinimumSize(new Dimension(112, 20));
        cmbFilterLogic.setName("cmbFilterLogic"); // NOI18N
        cmbFilterLogic.setPreferredSize(new Dimension(112, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(cmbFilterLogic, gridBagConstraints);

        lblFilterColumn.setHorizontalAlignment(SwingConstants.CENTER);
        lblFilterColumn.setText(resourceMap.getString("lblFilterColumn.text")); // NOI18N
        lblFilterColumn.setName("lblFilterColumn"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(10, 8, 0, 0);
        add(lblFilterColumn, gridBagConstraints);

        lblFilterValue1.setHorizontalAlignment(SwingConstants.CENTER);
        lblFilterValue1.setText(resourceMap.getString("lblFilterValue1.text")); // NOI18N
        lblFilterValue1.setName("lblFilterValue1"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(10, 0, 0, 0);
        add(lblFilterValue1, gridBagConstraints);

        // Placeholder items; populate replaces them through fillFilterCombo with "None" followed
        // by the document's headers.
        cmbFilterColumn1.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        cmbFilterColumn1.setName("cmbFilterColumn1"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 8, 0, 0);
        add(cmbFilterColumn1, gridBagConstraints);

        txtFilterValue1.setName("txtFilterValue1"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // Only the value fields carry a weight, so when the panel widens all extra width goes to
        // this middle column.
        gridBagConstraints.weightx = 1.5;
        add(txtFilterValue1, gridBagConstraints);

        btnSelectFilterValue1.setText(resourceMap.getString("btnSelectFilterValue1.text")); // NOI18N
        btnSelectFilterValue1.setName("btnSelectFilterValue1"); // NOI18N
        // Each build button calls its own handler, which passes that row's chooser and field on to
        // showBuildDialog.
        btnSelectFilterValue1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSelectFilterValue1ActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.insets = new Insets(1, 5, 0, 8);
        add(btnSelectFilterValue1, gridBagConstraints);

        cmbFilterColumn2.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        cmbFilterColumn2.setName("cmbFilterColumn2"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 8, 0, 0);
        add(cmbFilterColumn2, gridBagConstraints);

        txtFilterValue2.setName("txtFilterValue2"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.5;
        add(txtFilterValue2, gridBagConstraints);

        btnSelectFilterValue2.setText(resourceMap.getString("btnSelectFilterValue2.text")); // NOI18N
        btnSelectFilterValue2.setName("btnSelectFilterValue2"); // NOI18N
        btnSelectFilterValue2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSelectFilterValue2ActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(1, 5, 0, 8);
        add(btnSelectFilterValue2, gridBagConstraints);

        cmbFilterColumn3.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        cmbFilterColumn3.setName("cmbFilterColumn3"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(0, 8, 0, 0);
        add(cmbFilterColumn3, gridBagConstraints);

        txtFilterValue3.setName("txtFilterValue3"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.5;
        add(txtFilterValue3, gridBagConstraints);

        btnSelectFilterValue3.setText(resourceMap.getString("btnSelectFilterValue3.text")); // NOI18N
        btnSelectFilterValue3.setName("btnSelectFilterValue3"); // NOI18N
        btnSelectFilterValue3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSelectFilterValue3ActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(1, 5, 0, 8);
        add(btnSelectFilterValue3, gridBagConstraints);

        cmbFilterColumn4.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        cmbFilterColumn4.setName("cmbFilterColumn4"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(0, 8, 0, 0);
        add(cmbFilterColumn4, gridBagConstraints);

        txtFilterValue4.setName("txtFilterValue4"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.5;
        add(txtFilterValue4, gridBagConstraints);

        btnSelectFilterValue4.setText(resourceMap.getString("btnSelectFilterValue4.text")); // NOI18N
        btnSelectFilterValue4.setName("btnSelectFilterValue4"); // NOI18N
        btnSelectFilterValue4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSelectFilterValue4ActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(1, 5, 0, 8);
        add(btnSelectFilterValue4, gridBagConstraints);

        cmbFilterColumn5.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        cmbFilterColumn5.setName("cmbFilterColumn5"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(0, 8, 0, 0);
        add(cmbFilterColumn5, gridBagConstraints);

        txtFilterValue5.setName("txtFilterValue5"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.5;
        add(txtFilterValue5, gridBagConstraints);

        btnSelectFilterValue5.setText(resourceMap.getString("btnSelectFilterValue5.text")); // NOI18N
        btnSelectFilterValue5.setName("btnSelectFilterValue5"); // NOI18N
        btnSelectFilterValue5.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSelectFilterValue5ActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.insets = new Insets(1, 5, 0, 8);
        add(btnSelectFilterValue5, gridBagConstraints);
    }

    // Save main doc settings
    public void saveSettings() {
        // Selected text is always one of "1" to "5", so the parse succeeds; the count is saved as
        // text and also bounds the loop below.
        String strNumFilterCols = cmbNumFilterColumns.getSelectedItem().toString();
        int numFilterCols = Integer.parseInt(strNumFilterCols);

        // Save to main doc
        m_MainDoc.setSetting("filter.logic", cmbFilterLogic.getSelectedItem().toString());
        m_MainDoc.setSetting("num.filter.columns", strNumFilterCols);

        // Save general match type
        if (cmbMatchType.getSelectedIndex() == 0)
            m_MainDoc.setSetting("filter.match.type", "exact");
        else
            m_MainDoc.setSetting("filter.match.type", "contains");

        // Save individual filters
        for (int i=0; i < numFilterCols; i++) {
            // Only rows 1 to count are written; settings for later rows keep whatever the document
            // already holds. With count 2, filter.column.1/2 and filter.value.1/2 are written and
            // .3 to .5 stay untouched.
            String controlId = "cmbFilterColumn" + (i+1);
            JComboBox cmbFilterCol = (JComboBox) getComponent(controlId);
            // The chooser index is stored, not header text: index 3 saves "3", which populate
            // reselects after refilling, giving header 2 again.
            String strFilterColumn = String.valueOf(cmbFilterCol.getSelectedIndex());
            // "None" fails parseInt in populate, whose catch then selects index 0, so an empty
            // filter row reloads as empty.
            if (strFilterColumn.equals("0"))
                strFilterColumn = "None"; // Can't allow index of zero here
            m_MainDoc.setSetting("filter.column." + (i+1), strFilterColumn);

            // Save filter value
            controlId = "txtFilterValue" + (i+1);
            JTextField txtFilterValue = (JTextField) getComponent(controlId);
            m_MainDoc.setSetting("filter.value." + (i+1), txtFilterValue.getText());
        }
    }

    // Populate panel with settings
    private void populate() {
        // Values are matched as text; a value that matches no item makes setComboValue select
        // index -1, leaving the combo empty.
        String logic = m_MainDoc.getSetting("filter.logic");
        String matchType = m_MainDoc.getSetting("filter.match.type");
        String strNumFilterCols = m_MainDoc.getSetting("num.filter.columns");
        setComboValue( cmbFilterLogic, logic );
        // This selection fires the count combo's listener, so the enable handler already runs
        // here, before the row choosers are refilled.
        setComboValue( cmbNumFilterColumns, strNumFilterCols );

        // Set match type selection
        if (matchType.equals("exact"))
            cmbMatchType.setSelectedIndex(0);
        else
            cmbMatchType.setSelectedIndex(1);

        // Individual column filters
        for (int i=0; i < MAX_COLUMNS; i++) {
            // All five rows are loaded, not just the active count, so a row enabled later already
            // shows its saved values.
            String controlId = "cmbFilterColumn" + (i+1);
            JComboBox cmbFilterCol = (JComboBox) getComponent(controlId);
            // Refilling must come first, because the stored index refers to the
            // "None"-plus-headers list and not to the placeholder items.
            fillFilterCombo(cmbFilterCol);
            String strFilterCol = m_MainDoc.getSetting("filter.column." + (i+1) );
            try {
                // A value such as "None" or null fails the parse, and an index past the list makes
                // setSelectedIndex throw; both land in the catch, which falls back to "None".
                int filterCol = Integer.parseInt(strFilterCol);
                cmbFilterCol.setSelectedIndex(filterCol);
            } catch(Exception ex) {
                cmbFilterCol.setSelectedIndex(0);
            }

            // Populate filter value
            controlId = "txtFilterValue" + (i+1);
            JTextField txtFilterValue = (JTextField) getComponent(controlId);
            String filterValue = m_MainDoc.getSetting("filter.value." + (i+1));
            txtFilterValue.setText(filterValue);
        }

        // Enable the selected number of filter columns
        cmbNumFilterColumnsActionPerformed(null);
    }

    private JComponent getComponent(String id) {
        // Returns null for a name that is not a key, or when the map was never built; callers cast
        // the result to the widget type they expect.
        return m_ComponentMap.get(id);
    }

    // Fill filter combo with "None" followed by the column headers
    private void fillFilterCombo( JComboBox combo ) {
        // Clearing first keeps repeated calls from duplicating headers. With headers A, B, C the
        // combo becomes None, A, B, C, so a saved index of 2 means B, header index 1.
        combo.removeAllItems();
        combo.addItem("None" );
        for (int i=0; i < m_MainDoc.getNumColHeaders(); i++)
            combo.addItem(m_MainDoc.getColumnHeader(i));
    }

    // set correct item in combo
    private void setComboValue( JComboBox cmb, String value ) {
        // Compares each item's toString case-insensitively and stops at the first match; if
        // nothing matches, a null value included, index -1 clears the selection.
        int selIndex = -1;
        for (int i=0; i < cmb.getItemCount(); i++) {
            if (cmb.getItemAt(i).toString().equalsIgnoreCase(value)) {
                selIndex = i;
                break;
            }
        }
        cmb.setSelectedIndex(selIndex);
    }

    /**
     * The event is unused, which lets populate call this with null. With count 3, rows 1 to 3 are
     * enabled, rows 4 and 5 disabled and the logic combo enabled; with count 1 the logic combo is
     * disabled.
     */
    private void cmbNumFilterColumnsActionPerformed(ActionEvent evt) {
        try {
            // With no selection, getSelectedItem returns null and toString throws; the empty catch
            // then leaves every enabled state as it was.
            int numColumns = Integer.parseInt(cmbNumFilterColumns.getSelectedItem().toString());

            for (int i=0; i < MAX_COLUMNS; i++) {
                boolean showComponent = (i < numColumns);
                JComponent component = getComponent("cmbFilterColumn" + (i+1));
                component.setEnabled(showComponent);
                component = getComponent("txtFilterValue" + (i+1));
                component.setEnabled(showComponent);
                component = getComponent("btnSelectFilterValue" + (i+1));
                component.setEnabled(showComponent);
            }

            // Filter logic only relevant if more than one filter column selected
            cmbFilterLogic.setEnabled(numColumns > 1);
        }
        catch(Exception ex) {}
    }

    /**
     * The five button handlers differ only in which row's chooser and field they pass.
     */
    private void btnSelectFilterValue1ActionPerformed(ActionEvent evt) {
        showBuildDialog( cmbFilterColumn1, txtFilterValue1 );
    }

    private void btnSelectFilterValue2ActionPerformed(ActionEvent evt) {
        showBuildDialog( cmbFilterColumn2, txtFilterValue2 );
    }

    private void btnSelectFilterValue3ActionPerformed(ActionEvent evt) {
        showBuildDialog( cmbFilterColumn3, txtFilterValue3 );
    }

    private void btnSelectFilterValue4ActionPerformed(ActionEvent evt) {
        showBuildDialog( cmbFilterColumn4, txtFilterValue4 );
    }

    private void btnSelectFilterValue5ActionPerformed(ActionEvent evt) {
        showBuildDialog( cmbFilterColumn5, txtFilterValue5 );
    }

    private void showBuildDialog( JComboBox cmbColNum, JTextField txtField ) {
        // Example: header 2 sits at combo index 3, so colNum is 2; "None" at index 0 gives -1 and
        // takes the message branch.
        int colNum = cmbColNum.getSelectedIndex() - 1; // Adjust for "None" in index 0

        if (colNum > -1 ) {
            String filterStr = txtField.getText();
            // The dialog starts from the field's current text, and its title number equals the
            // combo index. It is application-modal, so setVisible below blocks until it closes.
            BuildFilterValueDialog dlg = new BuildFilterValueDialog( m_Owner, "Filter String #" + (colNum + 1 ), Dialog.ModalityType.APPLICATION_MODAL, m_MainDoc, colNum, filterStr );
            ZalreVanView.centerDialog( dlg );
            dlg.setVisible( true );
            // The field changes only when OK was clicked; otherwise the previous text stays.
            if (dlg.getOKClicked())
                txtField.setText( dlg.getFilterStr() );// Copy filter text
        }
        else {
            // The message is parented to this panel's root pane, and the value field stays
            // unchanged.
            JOptionPane.showMessageDialog(getRootPane(), "You must select a filter column before building the filter value");
        }
    }

}
