import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class About extends JDialog{
	static ResourceBundle  messages = Globals.messages; 
	
	JButton  iconButton;
	
    JLabel  versionLabel, copyrigthLabel, companyLabel, websiteLabel;
    
	
	public About (Frame parentFrame, int taskNum) {
		
		super (parentFrame, messages.getString("aboutDialog"), true);
		
		// No pack() follows, so this 350 by 300 size is what centerMe positions and what the user
		// sees.
		setBounds(new Rectangle(0, 0, 350, 300));
		
		getContentPane().setLayout(new BorderLayout(10,0));
		
		versionLabel = new JLabel (Globals.program+" "+messages.getString("versionLabel"), 
			SwingConstants.RIGHT);
        
		copyrigthLabel = new JLabel (messages.getString("copyrigthLabel"), 
			SwingConstants.RIGHT);
		companyLabel = new JLabel (messages.getString("companyLabel"), 
			SwingConstants.RIGHT);
	    
	    websiteLabel = new JLabel (messages.getString("websiteLabel"), 
		   	SwingConstants.RIGHT);
	    
	    iconButton  = new JButton (Globals_GUI.getDynamicIcon());
		iconButton.setBorderPainted(false);
	    
	    JPanel iconButtonPanel = new JPanel (new FlowLayout(FlowLayout.CENTER));
		iconButtonPanel.add(iconButton);
		

		JPanel versionPanel = new JPanel (new FlowLayout(FlowLayout.CENTER));
		versionPanel.add (versionLabel);
		
			
		JPanel copyrightPanel = new JPanel (new FlowLayout(FlowLayout.CENTER));
		copyrightPanel.add (copyrigthLabel);
		
		JPanel companyPanel = new JPanel (new FlowLayout(FlowLayout.CENTER));
		companyPanel.add (companyLabel);
		
		JPanel websitePanel = new JPanel (new FlowLayout(FlowLayout.CENTER));
		websitePanel.add (websiteLabel);
		
		// Five rows by one column, matching the five panels added below; a sixth panel would make
		// GridLayout open a second column. Placing the grid at NORTH keeps each row at its
		// preferred height instead of stretching it over the full dialog.
		JPanel labelsPanel = new JPanel (new GridLayout(5,1,10,0));
		labelsPanel.add (iconButtonPanel);
		labelsPanel.add (versionPanel);
		labelsPanel.add(copyrightPanel);
		labelsPanel.add(companyPanel);
		labelsPanel.add(websitePanel);
		
		getContentPane().add(labelsPanel,BorderLayout.NORTH);
		
		UtilityMethodsGui.centerMe(this);
        show();
	}

}
