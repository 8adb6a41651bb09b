/*
 * Shows a modal list dialog from which the user picks either task titles, with an "All_Tasks"
 * entry first, or one of four log names, with earlier choices preselected. Pressing save joins the
 * picks into a comma-separated string in the static itemsString, sets the static saveData and
 * closes the dialog. Because the dialog is modal, the constructor returns only after it closes, so
 * callers read those two fields right after constructing it.
 */
import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;

/*============================================================
 * This class displays the item selection 
 * window on a dialog.
============================================================*/
class SelectItems extends JDialog implements ActionListener
{
	/************************************************************************/
	static ResourceBundle messages = Globals.messages;	
	JList itemsList;
	DefaultListModel fileModel;
	/**
	 * The results are static, so every dialog instance shares them; itemsString keeps its last
	 * saved value when a dialog closes without saving.
	 */
	public static String itemsString;
	public static boolean saveData = false;
	public static final String allTasks = "All_Tasks";
	JButton saveButton;
	
	/************************************************************************/
	public SelectItems(JDialog frame, String type,ArrayList preSelectVals)
	{
		super(frame,"select items",true);
		try
		{					
			setBounds(new Rectangle(0,0,300,600));
			getContentPane().setLayout(new BorderLayout(10,10));
						
			// Reset so that closing the window without saving leaves saveData false.
			saveData = false;
			
			fileModel = getData(type);
			itemsList = new JList(fileModel);
			JScrollPane sp = new JScrollPane(itemsList);		
			saveButton = new JButton(messages.getString("save"));
			ArrayList indexList = new ArrayList();
			// Collect the index of each row whose text equals any preselected value; values absent
			// from the list are ignored.
			for(int x=0;x<fileModel.getSize();x++)
			{	
				String valRow = fileModel.getElementAt(x).toString();
				for(int y=0;y<preSelectVals.size();y++)
				{
					if(valRow.equals(preSelectVals.get(y).toString()))
					{
						indexList.add(Integer.toString(x));
					}
				}
			}
			int[] preSelectIndices = new int[indexList.size()];
			for(int x=0;x<indexList.size();x++)
				preSelectIndices[x] = Integer.parseInt(indexList.get(x).toString());
			itemsList.setSelectedIndices(preSelectIndices);
			
			getContentPane().add(saveButton,BorderLayout.NORTH);
			getContentPane().add(sp,BorderLayout.CENTER);
																	
			saveButton.addActionListener(this);
												
			pack();
			UtilityMethodsGui.centerMe(this);
			// Blocks here until dispose is called, since the dialog is modal.
			show();		
		}
		catch(Exception e)
		{
			Log.debug(e);
		}
	}
		
	/************************************************************************/
	DefaultListModel getData(String type)
	{
		DefaultListModel model = new DefaultListModel();		
		// Any type other than "logs" lists the task title column of the task table.
		if(!type.equals("logs")) //task titles
		{
			for(int x=0;x<Globals.taskModel.getRowCount();x++)
				model.addElement(Globals.taskModel.getValueAt(x,UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());		
			model.insertElementAt(allTasks,0);
		}
		else
		{	
			model.addElement("output");		
			model.addElement("activity");		
			model.addElement("debug");		
			model.addElement("task");
		}							
		return model;
	}
	
	/************************************************************************/
	public void actionPerformed(ActionEvent ae)
	{
		// A JButton's default action command is its label, so this matches the save button.
		if(ae.getActionCommand().equals(messages.getString("save")))
		{	
			itemsString = "";
			Object[] selectedItems = itemsList.getSelectedValues();
			for(int x=0;x<selectedItems.length;x++)
			{
				// E.g. picks "output" and "debug" give "output,debug"; no picks give "".
				itemsString = itemsString+selectedItems[x].toString();
				if(x!=(selectedItems.length-1))		
					itemsString = itemsString+",";
			}
			saveData = true;
			dispose();
		}
	}
}
