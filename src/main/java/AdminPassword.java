/*
 * Lets the user set or clear the admin password kept in Globals. The constructor lays out the
 * buttons, two password fields and a warning, and prefills both fields from Globals.adminPassword.
 * It shows the dialog without modality, so the constructor returns at once. Button clicks come
 * back through actionPerformed, which dispatches on the localized button text to setPwd, clearPwd,
 * cancel or help. setPwd and clearPwd follow the same order: change Globals.adminPassword, write
 * the user settings, then send ReloadUserSettings to the engine server before telling the user.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingConstants;

public class AdminPassword extends JDialog 
									
							implements ActionListener{
	
	//Translations
	static ResourceBundle messages = Globals.messages; 
	
	
	//Declare variables
	
	JButton cancelButton, setPwdButton, clearPwdButton, helpButton;
	
	
	JLabel  enterLabel, confirmLabel, warnLabel;
	
	JPasswordField enterText, confirmText;
	
	
	public AdminPassword (Frame parentFrame)  {
		
		super (parentFrame, messages.getString("adminPassword"), false);
		
		setBounds(new Rectangle(0, 0, 450, 350));
		
		getContentPane().setLayout(new BorderLayout(10,10));
		
		cancelButton  = new JButton(messages.getString("cancel"));
		helpButton  = new JButton(messages.getString("help"));
		setPwdButton = new JButton(messages.getString("setPwd"));
	    clearPwdButton = new JButton (messages.getString("clearPwd"));
	    
	    
	    enterLabel = new JLabel (messages.getString("enterPwdLabel"),
				SwingConstants.LEFT);
	    enterText = new JPasswordField(10);
	    
	    confirmLabel = new JLabel (messages.getString("confirmPwdLabel"),
				SwingConstants.LEFT);
	    confirmText = new JPasswordField(10);
	    
	  
	    warnLabel = new JLabel (messages.getString("adminWarnLabel"),
				SwingConstants.LEFT);
		
		
		JPanel buttonsPanel = new JPanel (new FlowLayout (FlowLayout.CENTER));
		
		buttonsPanel.add (setPwdButton);
		buttonsPanel.add (clearPwdButton);
		
		buttonsPanel.add (cancelButton);
		
		buttonsPanel.add (helpButton);
		
		getContentPane().add(buttonsPanel,BorderLayout.NORTH);
		
		
		//Format first panel of components on center of border layout
		
        int largestLabel = 0;
        int labelSize;  
            
        
        // The wider of the two label widths is found first so each row's strut can be sized
        // against it.
        labelSize = enterLabel.getPreferredSize().width;
        largestLabel = Math.max(labelSize, largestLabel);
        labelSize = confirmLabel.getPreferredSize().width;
        largestLabel = Math.max(labelSize, largestLabel);
        
        //Pad each label to the widest one plus 5 pixels
		JPanel enterPanel = new JPanel (new FlowLayout(FlowLayout.LEFT));
		
		enterPanel.add (enterLabel);
		// A label 80 pixels wide beside a widest label of 120 gets a strut of 5-80+120 = 45, while
		// the widest gets 5, so both password fields start at the same x.
		enterPanel.add (Box.createHorizontalStrut(5-enterLabel.getPreferredSize().width+largestLabel));
		enterPanel.add (enterText);
		
		JPanel confirmPanel = new JPanel (new FlowLayout(FlowLayout.LEFT));
			
		confirmPanel.add (confirmLabel);
		confirmPanel.add (Box.createHorizontalStrut(5-confirmLabel.getPreferredSize().width+largestLabel));
		confirmPanel.add (confirmText);
		
		JPanel formatPanel = new JPanel (new GridLayout(2,1,5,5));
		
		formatPanel.add (enterPanel);
		formatPanel.add (confirmPanel);
		
		
		getContentPane().add(formatPanel, BorderLayout.CENTER);
		
		getContentPane().add(warnLabel, BorderLayout.SOUTH);
		
		
		
		//Add action listeners for the buttons
		setPwdButton.addActionListener(this);
		clearPwdButton.addActionListener(this);
		cancelButton.addActionListener(this);
		helpButton.addActionListener(this);
		
		
		//Get applicable parameters
			
		parseEditParms();
		

			
		// pack() sizes the dialog to its contents, replacing the 450 by 350 bounds set above,
		// before centerMe positions it.
		pack();
		UtilityMethodsGui.centerMe(this);
		show();

	}//end constructor
	
	
	private void parseEditParms() {
		
		// Both fields get the same stored value, so they start out matching.
		enterText.setText(Globals.adminPassword);
		confirmText.setText(Globals.adminPassword);
		
	}//end parseEditParms
	
	
	/**
	 * This method takes care of the button actions
	 * @param e An ActionEvent object having the event details
	 */
	 public void actionPerformed(ActionEvent e) {
		
		// A JButton's action command defaults to its label text, so comparing it with the same
		// bundle strings used to build the buttons identifies which one was pressed; changing a
		// label's key on only one side would make that button's click do nothing.
		String buttonPushed = e.getActionCommand();
		
		if (buttonPushed.equals (messages.getString("cancel"))) {
			selectedCancel();
			
		} else if (buttonPushed.equals (messages.getString("setPwd"))) {
			setPwd();
			
		} else if (buttonPushed.equals (messages.getString("clearPwd"))) {
			clearPwd();
			
		} else if (buttonPushed.equals (messages.getString("help"))) {
			HelpFile.helpFile(messages.getString("adminPassword"));
			
		}//end if-else
		
	}//end actionPerformed
	
	
	private void selectedCancel(){
		dispose();
	}//end selected cancel
	
	
	private void setPwd(){
        
		try{
			
			// Both entries are trimmed before any check, so surrounding spaces are neither stored
			// nor counted, and a field holding only spaces fails the empty check.
			String password = new String (enterText.getPassword()).trim();

			String confirm = new String (confirmText.getPassword()).trim();
			
		
			if ( password.equals ("") ) {
				
				JOptionPane.showMessageDialog(null,
					"Passwords should be atleast 1 character long. Try again",
					messages.getString("error"), JOptionPane.ERROR_MESSAGE);
				return;

			}//end if check empty

					
			if (!password.equals (confirm)) {

			
				JOptionPane.showMessageDialog(null,
					"Passwords do not match. Try again",
					messages.getString("error"), JOptionPane.ERROR_MESSAGE);
				return;
				
			}//end if  check equal
			
			
			// What gets stored in Globals and written out is the result of encryptPassword, not
			// the typed text.
			Globals.adminPassword = UtilityMethods.encryptPassword(password);
			
			Globals.writeUserSettings();

			// The reload message goes out only after the settings have been written, so it follows
			// the saved change.
			UtilityMethods.sendEngineServerMsg("ReloadUserSettings");
			
			
			JOptionPane.showMessageDialog(null,
				"Password has been set.  Access to user interface will require a password",
				"Password set", JOptionPane.INFORMATION_MESSAGE);
			
			
		} catch (Exception e){
			// Any failure in encrypting, writing or messaging is only logged: no dialog appears,
			// and Globals.adminPassword may already hold the new value.
			Log.debug (e);
		}//end try-catch
		
		return;
		
	}//end setPwd
	
  
	private void clearPwd(){

		try{
			
			
			// Emptying the fields as well means a later set without new input fails the empty
			// check.
			enterText.setText("");
			confirmText.setText("");
			
		
			Globals.adminPassword = "";
			
			Globals.writeUserSettings();

			UtilityMethods.sendEngineServerMsg("ReloadUserSettings");
			
			
			JOptionPane.showMessageDialog(null,
				"Password has been cleared.  Access to user interface will no longer require a password",
				"Password cleared", JOptionPane.INFORMATION_MESSAGE);
			
			
		} catch (Exception e){
			Log.debug (e);
		}//end try-catch
		
		return;
		
	}//end clearPwd
}
