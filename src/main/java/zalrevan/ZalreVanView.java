/*
 * Implements the main window of a Swing Application Framework program that loads a data file,
 * shows the chart panel built from it, and lets the user change settings and export the chart.
 * Menu handlers and window events call into the shared MainDocumentClass, which reads input and
 * settings files, keeps errors, warnings and last-used directories, and builds the chart panel.
 * After each successful rebuild, updatePanel swaps that panel into mainPanel. Mouse events on the
 * chart become popup menus or double-click shortcuts that open a settings dialog tab or a title
 * prompt, and then rebuild the chart. A TaskMonitor drives the status bar's message, busy
 * animation and progress bar.
 */
package zalrevan;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.FileImageOutputStream;
import javax.swing.ActionMap;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.Timer;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.FrameView;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.application.SingleFrameApplication;
import org.jdesktop.application.TaskMonitor;

/**
 * The application's main frame.
 */
public class ZalreVanView extends FrameView implements WindowListener, MouseListener, ActionListener {

    /**
     * Single document shared by every handler: it holds the loaded data, current settings, last
     * directories and file types, and the last error and warning text that the dialogs below
     * display.
     */
    private MainDocumentClass m_MainDoc;
    /**
     * Popup currently shown over the chart, or null; setPopupMenu treats a non-null value as
     * meaning the current mouse event dismisses that menu, and actionPerformed resets it once an
     * item is chosen.
     */
    private JPopupMenu m_Popup;

    /**
     * initComponents must run first because the status-bar setup below uses the labels and
     * progress bar it creates; the document is created before the window opens, so windowOpened
     * can read settings into it.
     */
    public ZalreVanView(SingleFrameApplication app) {
        super(app);
        initComponents();
        m_MainDoc = new MainDocumentClass();

        // status bar initialization - message timeout, idle icon and busy animation, etc
        ResourceMap resourceMap = getResourceMap();
        // Timeout in milliseconds from the resource map; the one-shot timer blanks the status
        // message that long after it was last set.
        int messageTimeout = resourceMap.getInteger("StatusBar.messageTimeout");
        messageTimer = new Timer(messageTimeout, new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                statusMessageLabel.setText("");
            }
        });
        messageTimer.setRepeats(false);
        // Frames are looked up as StatusBar.busyIcons[0] through StatusBar.busyIcons[14], one for
        // each slot of the fixed 15-element array.
        int busyAnimationRate = resourceMap.getInteger("StatusBar.busyAnimationRate");
        for (int i = 0; i < busyIcons.length; i++) {
            busyIcons[i] = resourceMap.getIcon("StatusBar.busyIcons[" + i + "]");
        }
        busyIconTimer = new Timer(busyAnimationRate, new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Advances the frame index modulo the array length, so with 15 icons frame 14
                // wraps back to frame 0.
                busyIconIndex = (busyIconIndex + 1) % busyIcons.length;
                statusAnimationLabel.setIcon(busyIcons[busyIconIndex]);
            }
        });
        idleIcon = resourceMap.getIcon("StatusBar.idleIcon");
        statusAnimationLabel.setIcon(idleIcon);
        progressBar.setVisible(false);

        // The window listener makes windowOpened load settings and prompt for a file, and makes
        // windowClosing save settings.
        getFrame().addWindowListener(this);

        // connecting action tasks to status bar via TaskMonitor
        TaskMonitor taskMonitor = new TaskMonitor(getApplication().getContext());
        // Maps TaskMonitor property names to status-bar changes; property names this listener does
        // not test are ignored.
        taskMonitor.addPropertyChangeListener(new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                String propertyName = evt.getPropertyName();
                // The animation restarts from frame 0 only when it is not already running, so a
                // second task starting does not reset it.
                if ("started".equals(propertyName)) {
                    if (!busyIconTimer.isRunning()) {
                        statusAnimationLabel.setIcon(busyIcons[0]);
                        busyIconIndex = 0;
                        busyIconTimer.start();
                    }
                    progressBar.setVisible(true);
                    progressBar.setIndeterminate(true);
                } else if ("done".equals(propertyName)) {
                    busyIconTimer.stop();
                    statusAnimationLabel.setIcon(idleIcon);
                    progressBar.setVisible(false);
                    progressBar.setValue(0);
                } else if ("message".equals(propertyName)) {
                    String text = (String) (evt.getNewValue());
                    statusMessageLabel.setText((text == null) ? "" : text);
                    messageTimer.restart();
                } else if ("progress".equals(propertyName)) {
                    int value = (Integer) (evt.getNewValue());
                    progressBar.setVisible(true);
                    progressBar.setIndeterminate(false);
                    progressBar.setValue(value);
                }
            }
        });
        
        // With no file loaded, the title shows only the fixed prefix and the version.
        setTitle(null);
    }

    /**
     * Builds the frame title from Application.version with its last dot-separated part removed,
     * for example "1.2.3" becomes "1.2". The version string must contain a period, or substring(0,
     * -1) throws. When a file is given, its name without the directory is appended after " - ".
     */
    private void setTitle(File inpFile) {
        String versionStr = getResourceMap().getString("Application.version");
        int lastPeriod = versionStr.lastIndexOf(".");
        versionStr = versionStr.substring(0, lastPeriod);
        String titleStr = "Forest Plot Viewer v"+versionStr;
        if (inpFile != null) {
            titleStr = titleStr + " - "+inpFile.getName();
        }
        getFrame().setTitle(titleStr);
    }
    
    /**
     * Replaces whatever mainPanel holds with the document's current chart panel, sizes it to
     * mainPanel, and registers this view as its mouse listener. Callers invoke it only after
     * createChartPanel succeeded, so getChartPanel returns a panel.
     */
    private void updatePanel() {
        JPanel panel = m_MainDoc.getChartPanel();
        mainPanel.removeAll();
        mainPanel.add(panel);
        panel.setSize(mainPanel.getSize());
        panel.setVisible(true);       
        panel.addMouseListener(this);
    }
    
    /**
     * The about box is created and positioned on first use only; later calls show the same dialog
     * again.
     */
    @Action
    public void showAboutBox() {
        if (aboutBox == null) {
            JFrame mainFrame = ZalreVanApp.getApplication().getMainFrame();
            aboutBox = new ZalreVanAboutBox(mainFrame);
            aboutBox.setLocationRelativeTo(mainFrame);
        }
        ZalreVanApp.getApplication().show(aboutBox);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Builds the menus and status bar; the local menus and the exit and about items are not
        // kept as fields because nothing changes them after setup.
        mainPanel = new javax.swing.JPanel();
        menuBar = new javax.swing.JMenuBar();
        javax.swing.JMenu fileMenu = new javax.swing.JMenu();
        mnuOpenFile = new javax.swing.JMenuItem();
        mnuSaveScreenImage = new javax.swing.JMenuItem();
        javax.swing.JMenuItem exitMenuItem = new javax.swing.JMenuItem();
        mnuSettings = new javax.swing.JMenu();
        mnuAllSettings = new javax.swing.JMenuItem();
        mnuSettingsEdit = new javax.swing.JMenuItem();
        mnuSettingsRead = new javax.swing.JMenuItem();
        mnuSettingsSave = new javax.swing.JMenuItem();
        javax.swing.JMenu helpMenu = new javax.swing.JMenu();
        mnuHelpInputFormat = new javax.swing.JMenuItem();
        javax.swing.JMenuItem aboutMenuItem = new javax.swing.JMenuItem();
        statusPanel = new javax.swing.JPanel();
        javax.swing.JSeparator statusPanelSeparator = new javax.swing.JSeparator();
        statusMessageLabel = new javax.swing.JLabel();
        statusAnimationLabel = new javax.swing.JLabel();
        progressBar = new javax.swing.JProgressBar();

        mainPanel.setName("mainPanel"); // NOI18N
        // The resize callback keeps the chart panel sized to mainPanel as the window changes; the
        // shown callback has an empty body.
        mainPanel.addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                mainPanelComponentShown(evt);
            }
            public void componentResized(ComponentEvent evt) {
                mainPanelComponentResized(evt);
            }
        });

        // mainPanel has a preferred size of 585 by 385 and can grow without limit; the chart panel
        // itself is sized by hand, not by this layout.
        GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        mainPanelLayout.setHorizontalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 585, Short.MAX_VALUE)
        );
        mainPanelLayout.setVerticalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 385, Short.MAX_VALUE)
        );

        menuBar.setName("menuBar"); // NOI18N

        fileMenu.setMnemonic('F');
        // All menu texts and tooltips come from this class's resource map, looked up by key.
        ResourceMap resourceMap = Application.getInstance(ZalreVanApp.class).getContext().getResourceMap(ZalreVanView.class);
        fileMenu.setText(resourceMap.getString("fileMenu.text")); // NOI18N
        fileMenu.setName("fileMenu"); // NOI18N

        // Ctrl+O opens a file, and Ctrl+S below saves the chart image.
        mnuOpenFile.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_O, java.awt.event.InputEvent.CTRL_MASK));
        mnuOpenFile.setMnemonic('o');
        mnuOpenFile.setText(resourceMap.getString("mnuOpenFile.text")); // NOI18N
        mnuOpenFile.setToolTipText(resourceMap.getString("mnuOpenFile.toolTipText")); // NOI18N
        mnuOpenFile.setName("mnuOpenFile"); // NOI18N
        mnuOpenFile.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuOpenFileActionPerformed(evt);
            }
        });
        fileMenu.add(mnuOpenFile);

        mnuSaveScreenImage.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_S, java.awt.event.InputEvent.CTRL_MASK));
        mnuSaveScreenImage.setMnemonic('s');
        mnuSaveScreenImage.setText(resourceMap.getString("mnuSaveScreenImage.text")); // NOI18N
        mnuSaveScreenImage.setToolTipText(resourceMap.getString("mnuSaveScreenImage.toolTipText")); // NOI18N
        mnuSaveScreenImage.setName("mnuSaveScreenImage"); // NOI18N
        mnuSaveScreenImage.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuSaveScreenImageActionPerformed(evt);
            }
        });
        fileMenu.add(mnuSaveScreenImage);

        // The quit and showAboutBox actions are looked up by @Action method name, so renaming
        // showAboutBox would leave the about item with no action.
        ActionMap actionMap = Application.getInstance(ZalreVanApp.class).getContext().getActionMap(ZalreVanView.class, this);
        exitMenuItem.setAction(actionMap.get("quit")); // NOI18N
        exitMenuItem.setName("exitMenuItem"); // NOI18N
        fileMenu.add(exitMenuItem);

        menuBar.add(fileMenu);

        mnuSettings.setMnemonic('s');
        mnuSettings.setText(resourceMap.getString("mnuSettings.text")); // NOI18N
        mnuSettings.setName("mnuSettings"); // NOI18N

        // Ctrl+E opens the full settings dialog, the same one the chart's double-click shortcuts
        // open.
        mnuAllSettings.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_E, java.awt.event.InputEvent.CTRL_MASK));
        mnuAllSettings.setText(resourceMap.getString("mnuAllSettings.text")); // NOI18N
        mnuAllSettings.setName("mnuAllSettings"); // NOI18N
        mnuAllSettings.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuAllSettingsActionPerformed(evt);
            }
        });
        mnuSettings.add(mnuAllSettings);

        mnuSettingsEdit.setText(resourceMap.getString("mnuSettingsEdit.text")); // NOI18N
        mnuSettingsEdit.setName("mnuSettingsEdit"); // NOI18N
        mnuSettingsEdit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuSettingsEditActionPerformed(evt);
            }
        });
        mnuSettings.add(mnuSettingsEdit);

        mnuSettingsRead.setMnemonic('r');
        mnuSettingsRead.setText(resourceMap.getString("mnuSettingsRead.text")); // NOI18N
        mnuSettingsRead.setName("mnuSettingsRead"); // NOI18N
        mnuSettingsRead.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuSettingsReadActionPerformed(evt);
            }
        });
        mnuSettings.add(mnuSettingsRead);

        mnuSettingsSave.setMnemonic('s');
        mnuSettingsSave.setText(resourceMap.getString("mnuSettingsSave.text")); // NOI18N
        mnuSettingsSave.setName("mnuSettingsSave"); // NOI18N
        mnuSettingsSave.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuSettingsSaveActionPerformed(evt);
            }
        });
        mnuSettings.add(mnuSettingsSave);

        menuBar.add(mnuSettings);

        helpMenu.setMnemonic('h');
        helpMenu.setText(resourceMap.getString("helpMenu.text")); // NOI18N
        helpMenu.setName("helpMenu"); // NOI18N

        mnuHelpInputFormat.setMnemonic('i');
        mnuHelpInputFormat.setText(resourceMap.getString("mnuHelpInputFormat.text")); // NOI18N
        mnuHelpInputFormat.setName("mnuHelpInputFormat"); // NOI18N
        mnuHelpInputFormat.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuHelpInputFormatActionPerformed(evt);
            }
        });
        helpMenu.add(mnuHelpInputFormat);

        aboutMenuItem.setAction(actionMap.get("showAboutBox")); // NOI18N
        aboutMenuItem.setName("aboutMenuItem"); // NOI18N
        helpMenu.add(aboutMenuItem);

        menuBar.add(helpMenu);

        statusPanel.setName("statusPanel"); // NOI18N

        statusPanelSeparator.setName("statusPanelSeparator"); // NOI18N

        statusMessageLabel.setName("statusMessageLabel"); // NOI18N

        statusAnimationLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        statusAnimationLabel.setName("statusAnimationLabel"); // NOI18N

        progressBar.setName("progressBar"); // NOI18N

        // The status bar places the message on the left, a stretchable gap, the progress bar, and
        // then the animation icon, with a 2-pixel separator above.
        GroupLayout statusPanelLayout = new GroupLayout(statusPanel);
        statusPanel.setLayout(statusPanelLayout);
        statusPanelLayout.setHorizontalGroup(
            statusPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(statusPanelSeparator, GroupLayout.DEFAULT_SIZE, 585, Short.MAX_VALUE)
            .addGroup(statusPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(statusMessageLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 411, Short.MAX_VALUE)
                .addComponent(progressBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(statusAnimationLabel)
                .addContainerGap())
        );
        statusPanelLayout.setVerticalGroup(
            statusPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(statusPanelLayout.createSequentialGroup()
                .addComponent(statusPanelSeparator, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(statusPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(statusMessageLabel)
                    .addComponent(statusAnimationLabel)
                    .addComponent(progressBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(3, 3, 3))
        );

        // Gives the content panel, menu bar and status bar to FrameView, which places them in its
        // frame.
        setComponent(mainPanel);
        setMenuBar(menuBar);
        setStatusBar(statusPanel);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Prompts for an input file, starting with the previously loaded file selected. A name ending
     * in ".txt" (any case) goes to the text reader, for example "data.TXT", and every other name
     * goes to the spreadsheet reader, for example "data.xlsx". The event argument is unused, so
     * windowOpened can pass null.
     */
    private void mnuOpenFileActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mnuOpenFileActionPerformed
        JFileChooser fc = new JFileChooser();
        String prevFileName = m_MainDoc.getInputFileName();
        File lastFile = new File(prevFileName);
        if (lastFile != null) {
            fc.setSelectedFile(lastFile);
        }
        int response = fc.showOpenDialog(getComponent());
        if (response == JFileChooser.APPROVE_OPTION) {
            File inpFile = fc.getSelectedFile();
            boolean sts;
            if (inpFile.getName().toLowerCase().endsWith(".txt")) {
                sts = m_MainDoc.readInputFile(inpFile);
            } else {
                sts = m_MainDoc.readExcelFile(inpFile);
            }
            // The warning text is cleared after reading and before building the chart, so the
            // settings warning shown below holds only what is recorded from createChartPanel on.
            m_MainDoc.clearLastWarning();
            if (sts) {
                sts = m_MainDoc.createChartPanel();
            }
            // On failure the stored input name and directory are left unchanged, so the next
            // dialog again preselects the last good file.
            if (!sts) {
                JOptionPane.showMessageDialog(getComponent(), m_MainDoc.getLastError(),
                        "Error", JOptionPane.ERROR_MESSAGE);
            } else {
                // Only after a successful build are the path and parent directory remembered, the
                // panel swapped in and the title updated.
                m_MainDoc.setInputFileName(inpFile.getPath());
                m_MainDoc.setLastInputDirectory(inpFile.getParent());
                this.updatePanel();
                // Update the title bar to show the file name
                this.setTitle(inpFile);
                // Non-numeric data takes precedence: when both conditions hold, only that message
                // is shown; the settings warning is a separate dialog.
                if (m_MainDoc.getNonNumericFound()) {
                    JOptionPane.showMessageDialog(getComponent(), "Non-numeric data was found in the input file where " +
                            "numeric data was expected. Some data may be omitted from plot.",
                            "Input File Warning", JOptionPane.WARNING_MESSAGE);
                } else if (m_MainDoc.getMissingData()) {
                    JOptionPane.showMessageDialog(getComponent(), "There were blank cells in the input " +
                            "file where numeric data was expected. Some data may be omitted from plot.",
                            "Input File Warning", JOptionPane.WARNING_MESSAGE);
                }
                if (m_MainDoc.getLastWarning().length() > 0) {
                    JOptionPane.showMessageDialog(getComponent(), m_MainDoc.getLastWarning(),
                            "Settings Warning", JOptionPane.WARNING_MESSAGE);
                }
            }
        }
    }//GEN-LAST:event_mnuOpenFileActionPerformed

    /**
     * Keeps the chart panel 2 pixels smaller than mainPanel in each dimension, so 585 by 385 gives
     * 583 by 383; before any file is loaded there is no panel and nothing happens.
     */
    private void mainPanelComponentResized(ComponentEvent evt) {//GEN-FIRST:event_mainPanelComponentResized
        JPanel pnl = m_MainDoc.getChartPanel();
        if (pnl != null) {
            pnl.setSize(mainPanel.getWidth()-2, mainPanel.getHeight()-2);
            pnl.repaint();
        }
    }//GEN-LAST:event_mainPanelComponentResized

    /**
     * Offers seven output types; the filter whose extension equals the last saved type (for
     * example "png") is preselected.
     */
    private void mnuSaveScreenImageActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mnuSaveScreenImageActionPerformed
        final String[] FILE_FILTER_DESCS = {"GIF File", "PNG File", "BMP File", "JPEG File", "SVG File", "EMF File", "PDF File"};
        final String[] FILE_FILTER_EXTS = {"gif", "png", "bmp", "jpg", "svg", "emf", "pdf"};
        FileFilter[] fileFilter = new FileFilter[7];
        FileFilter selFileFilter = null;
        JFileChooser chooser = new JFileChooser();
        for (int i = 0; i < FILE_FILTER_DESCS.length; i++) {
            fileFilter[i] = new FileNameExtensionFilter(FILE_FILTER_DESCS[i], FILE_FILTER_EXTS[i]);
            chooser.addChoosableFileFilter(fileFilter[i]);
            if (FILE_FILTER_EXTS[i].equals(m_MainDoc.getLastImageFileType())) {
                selFileFilter = fileFilter[i];
            }
        }
        if (selFileFilter != null) {
            chooser.setFileFilter(selFileFilter);
        }

        // An empty string means no image has been saved yet, so the chooser keeps its default
        // directory.
        String strLastFile = m_MainDoc.getLastImageDirectory();
        if (strLastFile.length() > 0) {
            File lastDir = new File(strLastFile);
            chooser.setCurrentDirectory(lastDir);
        }
        int response = chooser.showSaveDialog(getFrame());
        if (response == JFileChooser.APPROVE_OPTION) {
            File selFile = chooser.getSelectedFile();
            selFileFilter = chooser.getFileFilter();
            String fileName = selFile.getName();
            String ext = "";
            // A dot after the first character marks an extension, and the text after the last dot
            // becomes the format: "plot.v2.png" gives "png" with the name kept. A name such as
            // ".png", with its only dot at index 0, counts as having no extension.
            if (fileName.lastIndexOf(".") > 0) {
                ext = fileName.substring(fileName.lastIndexOf(".") + 1);
                fileName = selFile.getAbsolutePath();
            } else {
                // Without an extension, the format is taken from the chosen filter's description
                // and appended; "chart" with the PNG filter becomes "chart.png". When the
                // accept-all filter is chosen, no description matches and ext stays empty.
                String fileTypeDesc = selFileFilter.getDescription();
                if (fileTypeDesc.contains("JPEG")) {
                    ext = "jpg";
                } else if (fileTypeDesc.contains("PNG")) {
                    ext = "png";
                } else if (fileTypeDesc.contains("GIF")) {
                    ext = "gif";
                } else if (fileTypeDesc.contains("BMP")) {
                    ext = "bmp";
                } else if (fileTypeDesc.contains("SVG")) {
                    ext = "svg";
                } else if (fileTypeDesc.contains("EMF")) {
                    ext = "emf";
                } else if (fileTypeDesc.contains("PDF")) {
                    ext = "pdf";
                }
                fileName = selFile.getAbsolutePath() + "." + ext;
                selFile = new File(fileName);
            }
            // The whole mainPanel is written out, and the path and type are then recorded as
            // defaults for the next save.
            saveComponentImage(mainPanel, selFile, ext);
            m_MainDoc.setLastImageDirectory(fileName);
            m_MainDoc.setLastImageFileType(ext);
        }
    }//GEN-LAST:event_mnuSaveScreenImageActionPerformed

    /**
     * Opens the modal settings editor, which blocks until it closes. If it reports a save,
     * settings are re-read from the default file (null), and the chart is rebuilt when one is
     * loaded.
     */
    private void mnuSettingsEditActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mnuSettingsEditActionPerformed
        EditSettingsDialog dlg = new EditSettingsDialog(getFrame(), "Edit Settings", Dialog.ModalityType.APPLICATION_MODAL, m_MainDoc);
        centerDialog(dlg);
        dlg.setVisible(true);
        if (dlg.getSaveSettings()) {
            boolean sts = m_MainDoc.readSettingsFile(null);
            if (sts && m_MainDoc.isChartLoaded()) {
                m_MainDoc.clearLastWarning();
                sts = m_MainDoc.createChartPanel();
                if (sts) {
                    updatePanel();
                }
                if (m_MainDoc.getLastWarning().length() > 0) {
                    JOptionPane.showMessageDialog(getComponent(), m_MainDoc.getLastWarning(), "Warning", JOptionPane.WARNING_MESSAGE);
                }
            } else if (!sts) {
                JOptionPane.showMessageDialog(getComponent(), m_MainDoc.getLastError());
            }
        }
    }//GEN-LAST:event_mnuSettingsEditActionPerformed

    /**
     * Loads settings from a user-chosen file, starting in the last settings directory, then
     * rebuilds the chart the same way the edit handler does.
     */
    private void mnuSettingsReadActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mnuSettingsReadActionPerformed
        JFileChooser fc = new JFileChooser();
        String prevDir = m_MainDoc.getLastSettingsDirectory();
        File lastFile = new File(prevDir);
        if (lastFile != null) {
            fc.setCurrentDirectory(lastFile);
        }
        int response = fc.showOpenDialog(getComponent());
        if (response == JFileChooser.APPROVE_OPTION) {
            File inpFile = fc.getSelectedFile();
            boolean sts;
            sts = m_MainDoc.readSettingsFile(inpFile);
            if (sts && m_MainDoc.isChartLoaded()) {
                m_MainDoc.clearLastWarning();
                sts = m_MainDoc.createChartPanel();
                if (sts) {
                    updatePanel();
                }
                if (m_MainDoc.getLastWarning().length() > 0) {
                    JOptionPane.showMessageDialog(getComponent(), m_MainDoc.getLastWarning(), "Warning", JOptionPane.WARNING_MESSAGE);
                }
            } else if (!sts) {
                JOptionPane.showMessageDialog(getComponent(), m_MainDoc.getLastError());
            }
            // The directory is remembered whenever a file was chosen, even if reading it failed.
            m_MainDoc.setLastSettingsDirectory(inpFile.getParent());
        }
     }//GEN-LAST:event_mnuSettingsReadActionPerformed

    /**
     * Saves settings to a file chosen with a single TXT filter, starting in the last settings
     * directory.
     */
    private void mnuSettingsSaveActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mnuSettingsSaveActionPerformed
        final String[] FILE_FILTER_DESCS = {"TXT Files"};
        final String[] FILE_FILTER_EXTS = {"txt"};
        FileFilter[] fileFilter = new FileFilter[1];
        JFileChooser chooser = new JFileChooser();
        for (int i = 0; i < FILE_FILTER_DESCS.length; i++) {
            fileFilter[i] = new FileNameExtensionFilter(FILE_FILTER_DESCS[i], FILE_FILTER_EXTS[i]);
            chooser.addChoosableFileFilter(fileFilter[i]);
        }
        chooser.setFileFilter(fileFilter[0]);

        String strLastFile = m_MainDoc.getLastSettingsDirectory();
        if (strLastFile.length() > 0) {
            File lastDir = new File(strLastFile);
            chooser.setCurrentDirectory(lastDir);
        }

        int response = chooser.showSaveDialog(getFrame());
        if (response == JFileChooser.APPROVE_OPTION) {
            File selFile = chooser.getSelectedFile();
            String fileName = selFile.getName();
            // ".txt" is appended only when the name has no dot at all: "mysettings" becomes
            // "mysettings.txt", while "my.cfg" is kept as is.
            if (fileName.lastIndexOf(".") < 0) {
                fileName = selFile.getAbsolutePath() + ".txt";
                selFile = new File(fileName);
            }
            m_MainDoc.saveSettingsFile(selFile);
            m_MainDoc.setLastSettingsDirectory(selFile.getParent());
        }
    }//GEN-LAST:event_mnuSettingsSaveActionPerformed

    /**
     * Opens a help window titled "Input Format" for the named HTML page.
     */
    private void mnuHelpInputFormatActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mnuHelpInputFormatActionPerformed
        HelpWindow win = new HelpWindow("Input Format", "InputFormatHelp.html");
        win.setVisible(true);
    }//GEN-LAST:event_mnuHelpInputFormatActionPerformed

    private void mainPanelComponentShown(ComponentEvent evt) {//GEN-FIRST:event_mainPanelComponentShown
    }//GEN-LAST:event_mainPanelComponentShown

    /**
     * Opens the full settings dialog and then follows the same re-read and rebuild steps as the
     * edit handler. The popup and double-click paths set "settings.selected.tab" before calling
     * it.
     */
    private void mnuAllSettingsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mnuAllSettingsActionPerformed
        BigSettingsDialog dlg = new BigSettingsDialog(getFrame(), "Edit Settings", Dialog.ModalityType.APPLICATION_MODAL, m_MainDoc);
        centerDialog(dlg);
        dlg.setVisible(true);
        if (dlg.getSaveSettings()) {
            boolean sts = m_MainDoc.readSettingsFile(null);
            if (sts && m_MainDoc.isChartLoaded()) {
                m_MainDoc.clearLastWarning();
                sts = m_MainDoc.createChartPanel();
                if (sts) {
                    updatePanel();
                }
                if (m_MainDoc.getLastWarning().length() > 0) {
                    JOptionPane.showMessageDialog(getComponent(), m_MainDoc.getLastWarning(), "Warning", JOptionPane.WARNING_MESSAGE);
                }
            } else if (!sts) {
                JOptionPane.showMessageDialog(getComponent(), m_MainDoc.getLastError());
            }
        }
    }//GEN-LAST:event_mnuAllSettingsActionPerformed

    /**
     * On first display, the default settings are loaded before the open dialog, so the last input
     * file can be preselected.
     */
    public void windowOpened(WindowEvent e) {
        m_MainDoc.readSettingsFile(null);
        mnuOpenFileActionPerformed(null);
    }

    /**
     * Saves settings to the default file on close, including the directories and file types
     * recorded by the handlers.
     */
    public void windowClosing(WindowEvent e) {
        m_MainDoc.saveSettingsFile(null);
    }

    public void windowClosed(WindowEvent e)         {}
    public void windowIconified(WindowEvent e)      {}
    public void windowDeiconified(WindowEvent e)    {}
    public void windowActivated(WindowEvent e)      {}
    public void windowDeactivated(WindowEvent e)    {}

    /**
     * Hands vector formats to the document's exporters with the component's bounds; a type other
     * than svg, emf or pdf writes nothing, and an IOException becomes a message dialog.
     */
    private void saveChartSpecial(Component myComponent, File outFile, String chartType) {
        Rectangle rect = myComponent.getBounds();
        try {
            if (chartType.equalsIgnoreCase("svg")) {
                m_MainDoc.exportChartAsSVG(rect, outFile);
            } else if (chartType.equalsIgnoreCase("emf")) {
                m_MainDoc.exportChartAsEMF(rect, outFile);
            } else if (chartType.equalsIgnoreCase("pdf")) {
                m_MainDoc.exportChartAsPDF(rect, outFile);
            }
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(getComponent(), "Error saving file: " + ex.toString());
        }
    }

    /**
     * Formats svg, emf and pdf go to the vector exporters. Every other format is raster: the
     * component is painted into an RGB image of its current size and written with the first
     * ImageIO writer registered for that format name. Any failure ends in a single error dialog.
     */
    private void saveComponentImage(Component myComponent, File outFile, String mode) {
        if (mode.equals("svg") || mode.equals("emf") || mode.equals("pdf")) {
            saveChartSpecial(myComponent, outFile, mode);
        } else {
            String lastError = "";
            Dimension size = myComponent.getSize();
            // The component must have a non-zero width and height, or the BufferedImage
            // constructor throws.
            BufferedImage myImage = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
            Graphics2D g2 = myImage.createGraphics();
            g2.setBackground(Color.WHITE);
            g2.setColor(Color.BLACK);
            myComponent.update(g2);
            try {
                // An extension with no registered writer, including an empty one, produces the
                // "not supported" message instead of a file.
                Iterator iter = ImageIO.getImageWritersByFormatName(mode);
                if (iter.hasNext()) {
                    ImageWriter wrtr = (ImageWriter) iter.next();
                    ImageWriteParam param = wrtr.getDefaultWriteParam();
                    // JPEG output switches to explicit compression and uses the last entry in the
                    // writer's list of quality values.
                    if (mode.equalsIgnoreCase("jpg")) {
                        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                        float[] values = param.getCompressionQualityValues();
                        param.setCompressionQuality(values[values.length - 1]);
                    }
                    FileImageOutputStream output = new FileImageOutputStream(outFile);
                    wrtr.setOutput(output);
                    IIOImage iioImage = new IIOImage(myImage, null, null);
                    // The finally block closes the stream and disposes the writer even when write
                    // throws; the outer catch then turns that IOException into the error text.
                    try {
                        wrtr.write(null, iioImage, param);
                    } finally {
                        output.close();
                        wrtr.dispose();
                    }
                    iioImage = null;
                } else {
                    lastError = "Output file type " + mode + " is not supported";
                }
            } catch (IOException ex) {
                lastError = "IOException writing to " + outFile.getName() + ": " + ex.getMessage();
            }
            g2.dispose();
            myImage = null;
            if (lastError.length() > 0) {
                JOptionPane.showMessageDialog(getComponent(), lastError,
                        "Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Centers the dialog on the whole screen using its current size, so it must already be sized;
     * for example, a 1920 by 1080 screen and a 400 by 300 dialog give (760, 390).
     */
    public static void centerDialog(JDialog dlg) {
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension screenSize = toolkit.getScreenSize();
        int x = (screenSize.width - dlg.getWidth()) / 2;
        int y = (screenSize.height - dlg.getHeight()) / 2;
        dlg.setLocation(x, y);
    }
    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JMenu mnuSettings;
    /**
     * After updatePanel, the current chart panel is the only child of this panel.
     */
    private javax.swing.JPanel mainPanel;
    private javax.swing.JMenuBar menuBar;
    private javax.swing.JMenuItem mnuAllSettings;
    private javax.swing.JMenuItem mnuHelpInputFormat;
    private javax.swing.JMenuItem mnuOpenFile;
    private javax.swing.JMenuItem mnuSaveScreenImage;
    private javax.swing.JMenuItem mnuSettingsEdit;
    private javax.swing.JMenuItem mnuSettingsRead;
    private javax.swing.JMenuItem mnuSettingsSave;
    private javax.swing.JProgressBar progressBar;
    private javax.swing.JLabel statusAnimationLabel;
    private javax.swing.JLabel statusMessageLabel;
    private javax.swing.JPanel statusPanel;
    // End of variables declaration//GEN-END:variables

    private final Timer messageTimer;
    /**
     * Runs while a task is busy, stepping through busyIcons at the rate read from the resource
     * map.
     */
    private final Timer busyIconTimer;
    private final Icon idleIcon;
    /**
     * Fixed at 15 frames, which matches the constructor's loop over busyIcons.length and the
     * modulo step.
     */
    private final Icon[] busyIcons = new Icon[15];
    private int busyIconIndex = 0;

    /**
     * Null until the about box is first requested.
     */
    private JDialog aboutBox;

    /**
     * Whether a click is a popup trigger depends on the platform, so pressed, released and clicked
     * events are all checked; a click that is not handled as a popup rebuilds the chart.
     */
    public void mouseClicked(MouseEvent e) {
        if (m_MainDoc.getChartPanel() != null) {
            boolean sts = setPopupMenu(e);
            if (!sts)
                refreshChartPanel();
        }
    }

    /**
     * An event that setPopupMenu does not handle is passed on to the chart panel's own
     * mousePressed.
     */
    public void mousePressed(MouseEvent e) {
        boolean sts = setPopupMenu(e);
        if (!sts && m_MainDoc.getChartPanel() != null)
            m_MainDoc.getChartPanel().mousePressed(e);
    }

    /**
     * As in mouseClicked, a release that is not a popup trigger and not a dismissal rebuilds the
     * chart.
     */
    public void mouseReleased(MouseEvent e) {
        if (m_MainDoc.getChartPanel() != null) {
            boolean sts = setPopupMenu(e);
            if (!sts)
                refreshChartPanel();
        }
    }

    public void mouseEntered(MouseEvent e) {}
    public void mouseExited(MouseEvent e) {}

    /**
     * Returns true when the event was handled, in one of three ways. A popup trigger builds a menu
     * from the items the document reports for that point. A double-click press acts on the first
     * matching item in a fixed order. Any other event while a popup is open dismisses it and
     * rebuilds the chart.
     */
    private boolean setPopupMenu(MouseEvent e) {
        boolean returnValue = false;
        if (e.isPopupTrigger()) {
            System.out.println("Popup trigger: "+e.paramString());
            m_Popup = new JPopupMenu();
            // Each item's label is its action command, and this view is its listener, so
            // actionPerformed dispatches on the label text.
            List<String> menuItemList = m_MainDoc.getPopupMenuItems(e.getX(), e.getY(), mainPanel.getSize());
            Iterator<String> it = menuItemList.iterator();
            while (it.hasNext()) {
                String menuStr = it.next();
                JMenuItem menuItem = new JMenuItem(menuStr);
                menuItem.addActionListener(this);
                m_Popup.add(menuItem);
            }
            m_Popup.show(m_MainDoc.getChartPanel(), e.getX(), e.getY());
            returnValue = true;
       } else if (e.getClickCount() == 2 && e.getID() == MouseEvent.MOUSE_PRESSED) {
            List<String> menuItemList = m_MainDoc.getPopupMenuItems(e.getX(), e.getY(), mainPanel.getSize());
            // Settings tab numbers used here and in actionPerformed: 1 for shapes and whiskers, 0
            // for description columns, 5 for reference lines, 3 for axis scaling.
            if (menuItemList.contains("Edit Shapes and Whiskers")) {
                m_MainDoc.setSetting("settings.selected.tab", "1");
                this.mnuAllSettingsActionPerformed(new ActionEvent(this, -1, ""));
            } else if (menuItemList.contains("Edit Description Columns")) {
                m_MainDoc.setSetting("settings.selected.tab", "0");
                this.mnuAllSettingsActionPerformed(new ActionEvent(this, -1, ""));
            } else if (menuItemList.contains("Edit Reference Lines")) {
                m_MainDoc.setSetting("settings.selected.tab", "5");
                this.mnuAllSettingsActionPerformed(new ActionEvent(this, -1, ""));
            } else if (menuItemList.contains("Edit Axis Scaling")) {
                m_MainDoc.setSetting("settings.selected.tab", "3");
                this.mnuAllSettingsActionPerformed(new ActionEvent(this, -1, ""));
            } else if (menuItemList.contains("Edit Chart Title")) {
                promptForTitle("chart.title", "chart title");
            } else if (menuItemList.contains("Edit Axis Title")) {
                promptForTitle("xaxis.title", "axis title");
            }
            // The chart is rebuilt after every double-click press, even when no item matched.
            this.refreshChartPanel();
            returnValue = true;
       } else if (m_Popup != null) {
            this.refreshChartPanel();
            m_Popup = null;
            returnValue = true;
       }
        return returnValue;
    }

    /**
     * Dispatches popup choices by exact label, so these strings must equal those returned by
     * getPopupMenuItems. "Refresh" only rebuilds the chart, and unknown labels do nothing.
     * Clearing m_Popup afterwards means the next mouse event is not taken as a dismissal.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals("Edit Shapes and Whiskers")) {
            m_MainDoc.setSetting("settings.selected.tab", "1");
            this.mnuAllSettingsActionPerformed(e);
        } else if (e.getActionCommand().equals("Edit Description Columns")) {
            m_MainDoc.setSetting("settings.selected.tab", "0");
            this.mnuAllSettingsActionPerformed(e);
        } else if (e.getActionCommand().equals("Edit Chart Title")) {
            promptForTitle("chart.title", "chart title");
        } else if (e.getActionCommand().equals("Edit Axis Title")) {
            promptForTitle("xaxis.title", "axis title");
        } else if (e.getActionCommand().equals("Edit Reference Lines")) {
            m_MainDoc.setSetting("settings.selected.tab", "5");
            this.mnuAllSettingsActionPerformed(e);
        } else if (e.getActionCommand().equals("Edit Axis Scaling")) {
            m_MainDoc.setSetting("settings.selected.tab", "3");
            this.mnuAllSettingsActionPerformed(e);
        } else if (e.getActionCommand().equals("Refresh")) {
            this.refreshChartPanel();
        }
        m_Popup = null;
    }

    /**
     * Prefills the prompt with the current setting (empty when it is unset). Cancel returns null
     * and changes nothing; any other text, including an empty string, is stored and the chart is
     * rebuilt.
     */
    private void promptForTitle(String settingStr, String titleDesc) {
        String titleStr = m_MainDoc.getSettingFromMap(settingStr, "");
        titleStr = JOptionPane.showInputDialog("Enter new "+titleDesc, titleStr);
        if (titleStr != null) {
            m_MainDoc.setSetting(settingStr, titleStr);
            this.refreshChartPanel();
        }
    }

    /**
     * Does nothing until a chart has been loaded; a failed rebuild keeps the old panel, and
     * warnings are cleared here but not shown.
     */
    private void refreshChartPanel() {
        if (m_MainDoc.isChartLoaded()) {
            m_MainDoc.clearLastWarning();
            boolean sts = m_MainDoc.createChartPanel();
            if (sts) {
                updatePanel();
            }
        }
    }
    
}
