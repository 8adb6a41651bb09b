/*
 * Shows a non-modal dialog that creates or edits a directory-change task row in Globals.taskModel.
 * The constructor lays out the fields and sets the time to 15. When selectedRow is above -1,
 * parseEditParms overwrites the fields from that row before the dialog is packed, centred and
 * shown. Button clicks reach actionPerformed, which dispatches on the action command. Save checks
 * the fields and the title, fills the shared dataRow, passes it with taskNum to
 * TaskTable.updateTaskTable and closes; cancel closes; browse fills the directory from a folder
 * chooser.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 *  Dialog box for handling Directory Changed Task
 */

public class DirChange extends JDialog implements ActionListener
{
   static ResourceBundle messages = Globals.messages;

   /**
    * Save, cancel and help keep their label text as the action command, which actionPerformed
    * compares with the same bundle strings; the icon-only directory button is given "browse"
    * instead.
    */
   JButton cancelButton, applyButton, helpButton, directoryButton;   // Buttons
   JLabel titleLabel, taskLabel, dirChangeLabel, minuteLabel, pollingLabel,
      changeTimeLabel;  // Labels
   JTextField titleText, dirChangeText, changeTimeText;  // Data entry fields
   /**
    * pollingBox offers the pollingItems strings; taskCombo comes from
    * UtilityMethodsGui.createComboBox and supplies the task name stored in par4.
    */
   JComboBox taskCombo, pollingBox;
   JCheckBox continousCheck;
   /**
    * Each open DirChange dialog keeps its own selected row and combo boxes. Only dataRow is
    * shared, and it is refilled on every save.
    */
   int taskNum;  // Selected line corresponding to selected model
   static Object[] dataRow = new Object[Globals.taskColumnNames.length];
   /**
    * A new JComboBox selects its first item, so "60" is what a new task gets unless the user
    * changes it.
    */
   static Object[] pollingItems = { "60", "30", "15", "5", "2", "1" };

   /**
    * Constructor
    */
  public DirChange(Frame parent, int selectedRow)
  {
      // false makes the dialog non-modal, so the main window stays usable and several dialogs can
      // be open at once.
      super(parent, messages.getString("dirChangeTask"), false);
      this.setBounds(new Rectangle(0, 0, 350, 250));
      this.getContentPane().setLayout(new BorderLayout(5, 5));

      // Make instances of labels, text fields, apply/cancel buttons
      helpButton   = new JButton(messages.getString("help"));
      cancelButton = new JButton(messages.getString("cancel"));
      applyButton  = new JButton(messages.getString("save"));

      // The icon path is relative to the working directory, images/folder.gif.
      directoryButton  = new JButton(new ImageIcon("images" + File.separator + "folder.gif"));
      directoryButton.setActionCommand("browse");
      directoryButton.setBorderPainted(false);

      titleLabel   = new JLabel(messages.getString("taskTitle"), SwingConstants.RIGHT);
      taskLabel    = new JLabel(
         messages.getString("taskLabel"), SwingConstants.RIGHT);
      dirChangeLabel = new JLabel(messages.getString("dirChangeLabel"), SwingConstants.RIGHT);
      minuteLabel  = new JLabel(messages.getString("minute"), SwingConstants.LEFT);
      pollingLabel = new JLabel(messages.getString("pollingLabel"), SwingConstants.LEFT);
      changeTimeLabel = new JLabel(messages.getString("changeTimeLabel"), SwingConstants.LEFT);

      titleText    = new JTextField(10);
      titleText.setToolTipText(messages.getString("taskTitleToolTip"));

      dirChangeText = new JTextField(30);
      dirChangeText.addMouseListener(new CopyPasteDude(dirChangeText));
      
      changeTimeText = new JTextField(3);
      // The IntegerDocument is installed before setText("15") and before any loaded value, so both
      // of those are inserted through it.
      changeTimeText.setDocument( new IntegerDocument());

      pollingBox   = new JComboBox(pollingItems);
      taskCombo    = UtilityMethodsGui.createComboBox();

      continousCheck    = new JCheckBox(messages.getString("continuePolling"));
 
      // Panel for the buttons on top of window
      JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
      buttonPanel.add(applyButton);
      buttonPanel.add(cancelButton);
      buttonPanel.add(helpButton);

      int hstrutWidth = 5;
      // labelWidth ends as the widest of the five labels that sit before a field. Each row adds a
      // strut of 5 + labelWidth - its own label width, so every field starts at the same x. For
      // example, labelWidth 120 and a 70-pixel title label give a 55-pixel strut, and 70 + 55 =
      // 125 = 120 + 5.
      int labelWidth = Math.max(dirChangeLabel.getPreferredSize().width,
      titleLabel.getPreferredSize().width);
      labelWidth = Math.max(taskLabel.getPreferredSize().width, labelWidth);
      labelWidth = Math.max(changeTimeLabel.getPreferredSize().width, labelWidth);
      labelWidth = Math.max(pollingLabel.getPreferredSize().width, labelWidth);

      // Panel for title field part of window
      JPanel titlePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      titlePanel.add(titleLabel);
      int extra = hstrutWidth - titleLabel.getPreferredSize().width + labelWidth;
      titlePanel.add(Box.createHorizontalStrut(extra));
      titlePanel.add(titleText);

      // Two equal rows: the buttons above the title line.
      JPanel topPanel = new JPanel(new GridLayout(2, 1, 5, 5));
      topPanel.add(buttonPanel);
      topPanel.add(titlePanel);

      getContentPane().add(topPanel,BorderLayout.NORTH);

      // Panel for directory field part of window (center)
      JPanel dirPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      dirPanel.add(dirChangeLabel);
      extra = hstrutWidth - dirChangeLabel.getPreferredSize().width + labelWidth;
      dirPanel.add(Box.createHorizontalStrut(extra));
      dirPanel.add(dirChangeText);
      dirPanel.add(UtilityMethodsGui.getVariableLabel());
      dirPanel.add(directoryButton);

      // Panel for Task field part of window (center)
      JPanel taskPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      taskPanel.add(taskLabel);
      extra = hstrutWidth - taskLabel.getPreferredSize().width + labelWidth;
      taskPanel.add(Box.createHorizontalStrut(extra));
      taskPanel.add(taskCombo);

      // Panel for time to wait in minutes (center)
      JPanel timePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      timePanel.add(changeTimeLabel);
      extra = hstrutWidth - changeTimeLabel.getPreferredSize().width + labelWidth;
      timePanel.add(Box.createHorizontalStrut(extra));
      timePanel.add(changeTimeText);
      timePanel.add(minuteLabel);

      // Panel for polling options field part of window (center)
      JPanel pollingPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      pollingPanel.add(pollingLabel);
      extra = (hstrutWidth - pollingLabel.getPreferredSize().width) + labelWidth;
      pollingPanel.add(Box.createHorizontalStrut(extra));
      pollingPanel.add(pollingBox);

      // Five equal-height rows in order: directory, task, polling, time, then the continuous
      // checkbox.
      JPanel centerPanel = new JPanel(new GridLayout(5, 1, 5, 5));
      centerPanel.add(dirPanel);
      centerPanel.add(taskPanel);
      centerPanel.add(pollingPanel);
      centerPanel.add(timePanel);
      centerPanel.add(continousCheck);

      getContentPane().add(centerPanel,BorderLayout.CENTER);
// Activate listeners for dialog box
      helpButton.addActionListener(this);
      applyButton.addActionListener(this);
      directoryButton.addActionListener(this);
      cancelButton.addActionListener(this);
      
// Initialize time to change to 15 minutes
      changeTimeText.setText("15");

      // taskNum must be set before parseEditParms reads it; any negative value means a new task,
      // and the defaults stay.
      taskNum = selectedRow;
      parseEditParms();  // Populate dialog box for changes if needed
      // pack sizes the dialog to its components, replacing the 350x250 bounds set earlier, and
      // centring uses that packed size.
      pack();
      UtilityMethodsGui.centerMe(this);
      show();
   }

   public void parseEditParms()
   {
      // Columns are found by their bundle names: title, par1 directory, par2 time, par3 polling,
      // par4 task and par5 continuous.
      if(taskNum > -1)
      {
        titleText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(
            messages.getString("taskTitle"))).toString());

         dirChangeText.setText(Globals.taskModel.getValueAt(taskNum,
            UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());

         changeTimeText.setText(Globals.taskModel.getValueAt(taskNum,
            UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());

         // Both combos get the raw cell object; a non-editable JComboBox keeps its current
         // selection when that object isn't among its items.
         pollingBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum,
            UtilityMethods.getTaskColumn(messages.getString("par3"))));

         taskCombo.setSelectedItem(Globals.taskModel.getValueAt(taskNum,
            UtilityMethods.getTaskColumn(messages.getString("par4"))));

         // Only the exact text "true" checks the box; "" or anything else leaves it unchecked.
         if (Globals.taskModel.getValueAt(taskNum,
            UtilityMethods.getTaskColumn(messages.getString("par5"))).toString().equals("true"))
         {
            continousCheck.setSelected(true);
         }
      }
   }

   public void finalize() throws Throwable
   {
      // dispose is called again when the collector finalizes the dialog.
      dispose();
   }

   public void actionPerformed(ActionEvent e)
   {
      try
      {
         // Any exception from a handler is logged through Log.debug and otherwise dropped, so the
         // dialog stays open.
         String arg = e.getActionCommand();
         if (arg.equals(messages.getString("cancel")))
            selectedCancel();
         else if (arg.equals(messages.getString("save")))
            selectedSave();
         else if (arg.equals(messages.getString("help")))
            HelpFile.helpFile(messages.getString("dirChangeTask"));
         else if (arg.equals("browse"))
            selectedBrowse();
      }
      catch (Exception err)
      {
         Log.debug(err);
      }
   }

   public void selectedCancel()
   {
      dispose();
   }

   public void selectedBrowse()
   {
      JFileChooser fileDialog = new JFileChooser();

      fileDialog.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

      // Only directories can be chosen; cancelling or closing the chooser leaves the field
      // unchanged.
      int retVal = fileDialog.showOpenDialog(this);

      if (retVal == JFileChooser.APPROVE_OPTION)           //directory chosen
      {
         String fileString = fileDialog.getSelectedFile().getPath();
         dirChangeText.setText(fileString);
      }
   }

  public void selectedSave()
  {
   try
   {
     // dataRow is static and reused, so every slot is reset to an empty string first. Without
     // this, a column that this save doesn't set, such as par5 when continuous is unchecked, would
     // keep the previous save's value.
     for (int i = 0; i < dataRow.length; i++)
      {
         dataRow[i] = new String("");
      }
      String strTitle = titleText.getText();
      // Checks run in the order title, directory, time. The first empty one shows a message and
      // returns with the dialog still open. Only exact emptiness is tested, so a title made of
      // spaces passes.
      if (strTitle.equals(""))
      {
         JOptionPane.showMessageDialog(null, messages.getString("pleaseEnterTitle"),
            messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
         return;
      }
      if((dirChangeText.getText().equals("")))
      {
         JOptionPane.showMessageDialog(null, messages.getString("requiredFields"),
            messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
         return;
      }
      if (changeTimeText.getText().equals(""))
      {
         JOptionPane.showMessageDialog(null, "Maximum time allowed is required",
            messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
         return;
      }

  // see if title is already used
      boolean unique = UtilityMethodsGui.checkValidTitle(strTitle, taskNum);

      // taskNum is passed along with the title to checkValidTitle; on false, the selectUniqueTitle
      // message is shown and nothing is stored.
      if (unique == true)
      {
         dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = strTitle;
         // The task column holds an icon object, while taskType holds the task name as text.
         dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethodsGui.getImageIcon(
            messages.getString("dirChangeTask"));
         dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = new String(
            messages.getString("dirChangeTask"));
         dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = new String(
            dirChangeText.getText());
         dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] = new String(
            changeTimeText.getText());
         // par3 keeps the combo's selected item itself, one of the pollingItems strings, without
         // calling toString.
         dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] = pollingBox
            .getSelectedItem();
         dataRow[UtilityMethods.getTaskColumn(messages.getString("par4"))] = taskCombo
            .getSelectedItem().toString();
         // When unchecked, par5 stays the empty string from the reset, which parseEditParms reads
         // as unchecked.
         if (continousCheck.isSelected()) {
            dataRow[UtilityMethods.getTaskColumn(messages.getString("par5"))] = "true";
         }
         // taskNum goes with the row, -1 for a new task.
         TaskTable.updateTaskTable(dataRow, taskNum);

         // Reached only when updateTaskTable returns normally; an exception there is caught below
         // and leaves the dialog open.
         dispose();
      }
      else {
         JOptionPane.showMessageDialog(null, messages.getString("selectUniqueTitle"),
            messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
         return;
      }
    }
   catch (Exception e)
      {
        Log.debug(e);
      }
    }
}
