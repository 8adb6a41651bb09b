/*
 * Builds and shows a window of optional add-on switches: a macro checkbox, an HTTPS row that is
 * only a label, and an SSH2 checkbox, each followed by an info button that opens a help topic. The
 * constructor lays out the rows, seeds the two checkboxes from Globals.winMacro and Globals.ssh2
 * through parseEditParms, and only then packs and shows the window. Saving writes "yes" or "no"
 * back into those globals, persists the user settings, sends "ReloadUserSettings" to the engine
 * server and closes the window. Cancelling closes it and leaves the globals untouched.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

//#############################################################################
public class OptionalAddons extends JFrame implements ActionListener { 
//#############################################################################

		
	static ResourceBundle messages = Globals.messages;
    //-----------------------------------------------------
	JButton cancelButton;
	JButton saveButton;
	JButton httpsInfoButton, macroInfoButton, ssh2InfoButton;
	JLabel httpsInfoLabel;
	JCheckBox macroCheck;
	JCheckBox ssh2Check;
    //-----------------------------------------------------
 	
	//-----------------------------------------------------
	//-----------------------------------------------------
	
	public OptionalAddons(Frame parentFrame) {
	
		//---------------------------------------------------------
		//---------------------------------------------------------
		//Size and Center Frame
		setBounds(new Rectangle(0,0,450,350));
		// The 10 pixel gaps separate the command row in NORTH from the add-on rows in CENTER; the
		// 450x350 bounds above are replaced when pack runs at the end of the constructor.
		getContentPane().setLayout(new BorderLayout(10,10));
		//---------------------------------------------------------
		//---------------------------------------------------------
	
	    //----------------------------------------------------------------------------------  
		//																	LOAD BUTTONS
	    //----------------------------------------------------------------------------------  
		cancelButton = new JButton(messages.getString("cancel")); 
		// Save and cancel keep their localized captions as action commands, and those captions are
		// what actionPerformed compares against.
		saveButton = new JButton(messages.getString("save"));

		macroCheck = new JCheckBox(messages.getString("useMacroCheck"));
		macroInfoButton = new JButton(messages.getString("info"));
		// All three info buttons share the same localized caption, so each gets its own action
		// command for actionPerformed to tell them apart.
		macroInfoButton.setActionCommand("macroInfoButton");

		httpsInfoButton = new JButton(messages.getString("info"));
		httpsInfoButton.setActionCommand("httpsInfoButton");
		httpsInfoLabel = new JLabel(messages.getString("httpsInfoLabel"),SwingConstants.LEFT);

		ssh2InfoButton = new JButton(messages.getString("info"));
		ssh2InfoButton.setActionCommand("ssh2InfoButton");
		ssh2Check = new JCheckBox("Enable SSH2 menus (restart required)");

		//------------------------------------------------------
		//------------------------------------------------------
		//	Command Panel
		//------------------------------------------------------
        JPanel overallPanel = new JPanel(new FlowLayout()); 
		overallPanel.add(saveButton);
		overallPanel.add(cancelButton);
		getContentPane().add(overallPanel,BorderLayout.NORTH);
		//------------------------------------------------------
		//------------------------------------------------------
		
    //----------------------------------------------------------------------------------  
	//																	BorderLayout
    //----------------------------------------------------------------------------------  	
		int xSpacing = 5;
		
		// largestLabel is the wider of the macro checkbox and the HTTPS label; each row's strut
		// pads its first component up to that width plus xSpacing so the info buttons line up.
		// Example: a 120 px checkbox and a 180 px label give largestLabel 180, a macro strut of 5
		// - 120 + 180 = 65 and an HTTPS strut of 5.
		int largestLabel = macroCheck.getPreferredSize().width;
		largestLabel = Math.max(largestLabel,httpsInfoLabel.getPreferredSize().width);
		
		//----------------------------------------------------
	    //----------------------------------------------------
		JPanel macroPanel = new JPanel(new FlowLayout(FlowLayout.LEFT)); 
		macroPanel.add(macroCheck);
		macroPanel.add(Box.createHorizontalStrut(xSpacing - macroCheck.getPreferredSize().width + largestLabel));
		macroPanel.add(macroInfoButton);

		JPanel httpsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT)); 
		httpsPanel.add(httpsInfoLabel);
		httpsPanel.add(Box.createHorizontalStrut(xSpacing - httpsInfoLabel.getPreferredSize().width + largestLabel));
		httpsPanel.add(httpsInfoButton);

		JPanel ssh2Panel = new JPanel(new FlowLayout(FlowLayout.LEFT)); 
		ssh2Panel.add(ssh2Check);
		ssh2Panel.add(Box.createHorizontalStrut(xSpacing - ssh2Check.getPreferredSize().width + largestLabel));
		ssh2Panel.add(ssh2InfoButton);
		
		//----------------------------------------------------
	    //----------------------------------------------------
        JPanel taskPanel = new JPanel(new GridLayout(3,1,5,5)); 
		taskPanel.add(macroPanel);
		taskPanel.add(httpsPanel);
		taskPanel.add(ssh2Panel);
		getContentPane().add(taskPanel,BorderLayout.CENTER);
		//----------------------------------------------------
	    //----------------------------------------------------
		
    //----------------------------------------------------------------------------------  
	//																	ACTION LISTENERS
    //----------------------------------------------------------------------------------  	
       	saveButton.addActionListener(this);
    	cancelButton.addActionListener(this);
    	httpsInfoButton.addActionListener(this);
    	macroInfoButton.addActionListener(this);
    	ssh2InfoButton.addActionListener(this);
    	//--------------------------------------------------------------------------------

		parseEditParms();
		
		this.pack();
		UtilityMethodsGui.centerMe(this);

		this.setTitle(messages.getString("optionalAddons"));
		this.setIconImage(Globals_GUI.getApplicationImage());
      	this.show();

	}

	/**
	 * Only an exact "yes" selects a box; any other value leaves it in the unselected state a new
	 * JCheckBox starts with.
	 */
	void parseEditParms() {
		if (Globals.winMacro.equals("yes"))
			macroCheck.setSelected(true);
		if (Globals.ssh2.equals("yes"))
			ssh2Check.setSelected(true);
	}
    
	
	//#############################################################################
	// ACTION LISTENERS
	//#############################################################################
	public void actionPerformed(ActionEvent e) {
		
		
		// Cancel and save match on their localized captions, the info buttons on the commands set
		// in the constructor; an unmatched command does nothing.
		String command = e.getActionCommand();
	
		if (command.equals(messages.getString("cancel")))
			selectedCancel();
   		else if (command.equals(messages.getString("save")))
			saveData();
   		else if (command.equals("macroInfoButton"))
			HelpFile.helpFile("macroAddonInfo");
   		else if (command.equals("httpsInfoButton"))
			HelpFile.helpFile("httpsAddonInfo");
   		else if (command.equals("ssh2InfoButton"))
			HelpFile.helpFile("ssh2AddonInfo");

	}

	//-----------------------------------------------------
	void selectedCancel() {
		// destroyDialog before method ends
		dispose();
	}

	//-----------------------------------------------------
	void saveData(){
		// The globals are assigned before writeUserSettings and the reload message, so the new
		// values are in place when both run. Any exception is only debug-logged and skips dispose,
		// leaving the window open.
		try{
			if (macroCheck.isSelected())
				Globals.winMacro = "yes" ;
			else
				Globals.winMacro = "no" ;

			if (ssh2Check.isSelected())
				Globals.ssh2 = "yes" ;
			else
				Globals.ssh2 = "no" ;

   			Globals.writeUserSettings();
   			UtilityMethods.sendEngineServerMsg("ReloadUserSettings");

			dispose();

		} catch (Exception e) {Log.debug(e);}
	
	} // END Method

}





///////////////////////////////////////////////////////////////////////////////
// END Class
///////////////////////////////////////////////////////////////////////////////
