/*
 * Lets the user edit the shell command used to launch the scheduler engine on Unix. The field is
 * filled with the saved code when the override is on, or else with a recommended nohup command.
 * Save stores the field and checkbox in Globals, writes the user settings and closes the dialog,
 * and toggling the checkbox stores them without closing. Launch asks the running engine to shut
 * down and polls until it stops. It then saves the settings and starts a new EngineLauncher, or
 * reports a timeout. Every action is matched by comparing its action command with localized label
 * strings.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class UnixService extends JDialog implements ActionListener 
{
	 static ResourceBundle messages = Globals.messages;
	 JButton saveButton;
	 JButton launchButton;
	 JButton helpButton;
	 JLabel infoLabel1;
	 JLabel infoLabel2;
	 JLabel infoLabel3;
	 JLabel unixServiceLabel;
	 JTextField unixServiceText;
	 JCheckBox overideLaunchCode;
     //====================================
	 public UnixService(Frame fParent)
	 {
          // The false argument makes the dialog non-modal, so the parent frame stays usable while
          // it is open.
          super(fParent, messages.getString("unixService"), false);
          this.setBounds(new Rectangle(0,0,350,250));
          this.getContentPane().setLayout( new BorderLayout(10,10));
          helpButton = new JButton(messages.getString("help"));
          saveButton = new JButton(messages.getString("save"));
          ImageIcon i1 = new ImageIcon("images" + File.separator + "run.gif");
          launchButton = new JButton(messages.getString("unixLaunch"), i1);
          infoLabel1 = new JLabel(messages.getString("unixServiceInformation1"), SwingConstants.LEFT);
          infoLabel2 = new JLabel(messages.getString("unixServiceInformation2"), SwingConstants.LEFT);
          infoLabel3 = new JLabel(messages.getString("unixServiceInformation3"), SwingConstants.LEFT);
          unixServiceLabel = new JLabel(messages.getString("unixServiceLabel"), SwingConstants.RIGHT);
          unixServiceText = new JTextField(60);
          unixServiceText.addMouseListener(new CopyPasteDude(unixServiceText));
          overideLaunchCode = new JCheckBox(messages.getString("overideLaunchCode"), false);
          JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
          buttonPanel.add(saveButton);
          buttonPanel.add(helpButton);
          // rows sizes two grids: rows-2 gives the three info labels three rows, and rows-3 gives
          // the label and the text field two rows.
          int rows = 5;
          JPanel infoPanel = new JPanel(new GridLayout(rows-2,1,1,1));
          infoPanel.add(infoLabel1);
          infoPanel.add(infoLabel2);
          infoPanel.add(infoLabel3);
          JPanel topPanel = new JPanel(new GridLayout(2,1,10,10));
          topPanel.add(buttonPanel);
          topPanel.add(infoPanel);
          this.getContentPane().add(topPanel, BorderLayout.NORTH);
          JPanel left1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
          left1.add(unixServiceLabel);
          JPanel left2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
          left2.add(unixServiceText);
          JPanel center = new JPanel(new GridLayout(rows-3,1,0,0));
          center.add(left1);
          center.add(left2);
          this.getContentPane().add(center, BorderLayout.CENTER);
          // FlowLayout alignment 1 is FlowLayout.CENTER.
          JPanel down = new JPanel(new FlowLayout(1));
          down.add(overideLaunchCode);
          JPanel down2 = new JPanel(new FlowLayout(1));
          down2.add(launchButton);
          JPanel bottomPanel = new JPanel(new GridLayout(2,1,10,10));
          bottomPanel.add(down);
          bottomPanel.add(down2);
          this.getContentPane().add(bottomPanel, BorderLayout.SOUTH);
          helpButton.addActionListener(this);
          launchButton.addActionListener(this);
          saveButton.addActionListener(this);
          overideLaunchCode.addActionListener(this);
          // This must run after unixServiceText and overideLaunchCode exist, because it sets both
          // of them.
          parseEditParms();
          this.pack();
          UtilityMethodsGui.centerMe(this);
          this.show();
	}
	 //===============================
    void parseEditParms()
	{
     	// The saved code is shown only when it is non-null, non-empty and the override flag is
     	// true. Otherwise the checkbox is cleared and the recommended code replaces any saved
     	// text.
     	if ((Globals.launchCode != null) && !Globals.launchCode.equals("") && (Globals.overideLaunchCode))
     	{
        	    unixServiceText.setText(Globals.launchCode);
               overideLaunchCode.setSelected(Globals.overideLaunchCode);
     	}
     	else
     	{
               overideLaunchCode.setSelected(false);
          	  unixServiceText.setText(recommendedLaunchCode());
     	}
     }
	//===============================
	public void actionPerformed(ActionEvent e)
	{
		try
		{
    			String command = e.getActionCommand();
			// A JButton or JCheckBox uses its label text as its default action command, so these
			// localized strings match the components built in the constructor.
			if (command.equals(messages.getString("save")))
			{
                selectedSave();
			}
			else if (command.equals(messages.getString("overideLaunchCode")))
			{
               	// Toggling the checkbox saves the field as well as the flag, and the dialog stays
               	// open.
               	Globals.launchCode = unixServiceText.getText();
               	Globals.overideLaunchCode = overideLaunchCode.isSelected();
               	Globals.writeUserSettings();
			}
			else if (command.equals(messages.getString("unixLaunch")))
			{
                selectedLaunch();
			}
			else if (command.equals(messages.getString("help")))
			{
				 HelpFile.helpFile(messages.getString("unixService"));
			}
		}
		catch (Exception error) 
        {
			Log.debug(error);
        }
    }
    //===================================
	void selectedSave()
	{
          Globals.launchCode = unixServiceText.getText();
          Globals.overideLaunchCode = overideLaunchCode.isSelected();
          Globals.writeUserSettings();
          dispose();
    }
    //===================================
	void selectedLaunch()
	{
		try
		{
          // An empty field is rejected before the engine is touched, so no shutdown happens
          // without a replacement command.
          if (unixServiceText.getText().equals(""))
          {
               JOptionPane.showMessageDialog(null, "Please enter launch code.  See help", messages.getString("error") ,JOptionPane.INFORMATION_MESSAGE);
               return;
          }
		  UtilityMethods.sendEngineServerMsg("ShutdownEngine");
		  Globals_GUI.setStatusText("Please wait. Shutting down engine....");
		  int count = 0;
		  // The loop waits one second per check and breaks once count passes 15. That allows at
		  // most 16 sleeps, about 16 seconds.
		  while (EngineLauncher.isEngineRunning())
		  {
			  Thread.sleep(1000);
			  count++;
			  if (count > 15)
			  {
				  break;
			  }
		  } 
		  // This is checked again because the loop can end by timeout while the engine is still
		  // running.
		  if (!EngineLauncher.isEngineRunning())
		  {
			  Globals_GUI.setEngineButton("red"); 
			  Globals_GUI.setStatusText("Scheduler engine stopped");
          	  // The settings are written only after the engine has stopped, so a timed-out
          	  // shutdown leaves the stored launch code unchanged.
          	  Globals.launchCode = unixServiceText.getText();
          	  Globals.overideLaunchCode = overideLaunchCode.isSelected();
	      	  Globals.writeUserSettings();
		      Globals_GUI.setStatusText("Please wait. Relaunching engine with new launch code...");
     		  new EngineLauncher().start();
          	  dispose();
		  }
		  else
		  { 
			 // On timeout the dialog stays open, so the user can stop the engine from the menu and
			 // try again.
			 JOptionPane.showMessageDialog(null, "Could not shut down engine in alloted time." +
				     "  Please shut down the engine from the Scheduler menu", messages.getString("error") ,JOptionPane.INFORMATION_MESSAGE);
		  }
        }
		catch (Exception error) 
        {
 			// Exceptions here are only logged, including an InterruptedException from
 			// Thread.sleep, and the dialog stays open.
 			Log.debug(error);
        }
    }
    //===================================
	static String recommendedLaunchCode()
	{
		try 
        {
 			// The nohup prefix keeps the engine running after the terminal that started it hangs
 			// up.
 			return "nohup " + UtilityMethods.getEngineCommandline(); 
        }
		catch (Exception error) 
        {
            Log.debug(error);
			// This fallback text goes into the launch code field as is, so pressing Save at that
			// point would store it as the launch code.
			return "Failed to generate recommended launch code. Please read the help section or contact Acme Tools";
        }
    }
    //===========================
}
