/*
 * Searches the String-typed cells of the shared schedule and task table models for a
 * case-sensitive substring, lists each hit with its proposed replacement, and writes the reviewed
 * replacements back. Find fills the list with lines whose "||"-separated fields hold the table
 * tag, row, column name, original text and replacement text. Delete drops lines the user wants
 * left unchanged. Replace parses the remaining lines back into cells, saves each table it touched
 * and sends that table's reload message. The list lines are the only state carried from Find to
 * Replace, so the format written in find() must match the parsing in replace().
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class FindReplace extends JFrame implements ActionListener
	{
	static ResourceBundle messages=Globals.messages;

	JButton cancelButton,findButton,replaceButton,deleteButton;
	JLabel findLabel,replaceLabel,instructionsLabel;
	JTextField findText,replaceText;
	JList list;
	DefaultListModel model;

	/**
	 * Prefixes and table tags of each list line; find() writes them and replace() strips them by
	 * their length, so editing any of these strings changes both the listing and the parsing.
	 */
	final String rowString="Row(0 based)=";
	final String columnString="Column=";
	final String dataString="Original Data=";
	final String replaceString="Replace With=";
	final String taskTableString="TaskTable";
	final String scheduleTableString="ScheduleTable";


	public FindReplace(Frame parent)
		{

		this.setTitle(messages.getString("findReplace"));
		this.setBounds(new Rectangle(0, 0, 600, 500));
		this.getContentPane().setLayout(new BorderLayout(5,5));

		cancelButton=new JButton(messages.getString("cancel"));
    	replaceButton=new JButton(messages.getString("replace"));
    	findButton=new JButton(messages.getString("find"));
		deleteButton=new JButton(messages.getString("delete"));
			
	    findLabel=new JLabel(messages.getString("findLabel"),JLabel.RIGHT);
    	replaceLabel=new JLabel(messages.getString("replaceLabel"),JLabel.RIGHT);
		instructionsLabel=new JLabel("Find/Replace term(s) in Task and Schedule Tables.  Enter find and replace strings and hit the Find button");
			
		findText=new JTextField(40);
		findText.addMouseListener(new CopyPasteDude(findText));
		
		replaceText=new JTextField(40);
		replaceText.addMouseListener(new CopyPasteDude(replaceText));

		model=new DefaultListModel();
		list = new JList(model);

    	JScrollPane scrollPane=new JScrollPane(list);

		//-------------------------------------------- CONTROL BUTTONS
		Container controlPanel=new JPanel(new FlowLayout(FlowLayout.CENTER));
		controlPanel.add(findButton);
		controlPanel.add(replaceButton);
		controlPanel.add(deleteButton);
		controlPanel.add(cancelButton);
		getContentPane().add(controlPanel,BorderLayout.NORTH);

		//-------------------------------------------- GET ALIGNED
        int gap=5;

    	// Each row's strut below is gap minus its own label width plus this maximum, so both text
    	// fields start gap pixels past the widest label; with labels 60 and 80 pixels wide the
    	// struts are 25 and 5, and both fields start 85 pixels in.
    	int labelSize=Math.max(
    		replaceLabel.getPreferredSize().width,
    		findLabel.getPreferredSize().width
    		);


		Container rp=new JPanel(new FlowLayout(FlowLayout.LEFT));
    	rp.add(replaceLabel);
    	rp.add(Box.createHorizontalStrut(gap-replaceLabel.getPreferredSize().width+labelSize));
		rp.add(replaceText);

		Container fp=new JPanel(new FlowLayout(FlowLayout.LEFT));
    	fp.add(findLabel);
    	fp.add(Box.createHorizontalStrut(gap-findLabel.getPreferredSize().width+labelSize));
		fp.add(findText);

		Container labelPanel=new JPanel(new GridLayout(3,1,5,5));
		labelPanel.add(instructionsLabel);
		labelPanel.add(fp);
		labelPanel.add(rp);

    	this.getContentPane().add(labelPanel,BorderLayout.CENTER);

		this.getContentPane().add(scrollPane,BorderLayout.SOUTH);

		// Every button reports to actionPerformed, which dispatches on the button's text.
		findButton.addActionListener(this);
		replaceButton.addActionListener(this);
		deleteButton.addActionListener(this);
		cancelButton.addActionListener(this);

		this.pack();
		UtilityMethodsGui.centerMe(this);
		this.setIconImage(Globals_GUI.getApplicationImage());
		this.show();
		}

	public void actionPerformed(ActionEvent e)
		{
		try
			{
			// A JButton's action command defaults to its text, and the buttons were labelled from
			// the same bundle keys, so comparing against the localized strings identifies which
			// button was pressed.
			String arg = e.getActionCommand();

			if (arg.equals(messages.getString("cancel")))
				{
				selectedCancel();
				}
			else if(arg.equals(messages.getString("find")))
				{
				find();
				}
			else if(arg.equals(messages.getString("replace")))
				{
				replace();
				}
			else if(arg.equals(messages.getString("delete")))
				{
				delete();
				}
			}
		catch(Exception ex)
			{
		    // An exception from any handler is logged and the window stays open.
		    Log.debug(ex);
	 	    }
		}

	void selectedCancel()
		{
		this.dispose();
		}

	void find()
		{
		try
			{
			String data="";
			String row="";
			String find=findText.getText();
			String repl="";

			// With an empty search string the method returns before clearing, so the previous
			// listing stays visible.
			if(find.length()==0)
				{
				instructionsLabel.setText("enter text to find");
				return;
				}

			// Cleared first so the list holds only hits from this search.
			model.clear();

			for(int i=0;i<Globals.scheduleModel.getRowCount();i++)
				{
				for(int j=0;j<Globals.scheduleColumnNames.length;j++)
					{
					// Only columns whose declared class is exactly String are searched; the loop
					// bound comes from the column-name array, not the model.
					if(Globals.scheduleModel.getColumnClass(j)==Class.forName("java.lang.String"))
						{
						data=Globals.scheduleModel.getValueAt(i,j).toString();
						// The replacement is worked out for every String cell but used only when
						// the cell contains the search text.
						repl=replaceString(data);

						// indexOf is case-sensitive, so "ftp" matches "myftp" but not "FTP".
						if(data.indexOf(find)>-1)
							{
							Globals.scheduleModel.getValueAt(i,UtilityMethods.getScheduleColumn(messages.getString("taskTitle"))).toString();
							String cn=Globals.scheduleModel.getColumnName(j);
							// With find "ftp" and replace "sftp", a cell "old ftp job" in schedule
							// row 2 gives "ScheduleTable||Row(0 based)=2||Column=<column
							// name>||Original Data=old ftp job||Replace With=old sftp job".
							row=scheduleTableString+"||"+
								rowString+Integer.toString(i)+"||"+
								columnString+cn+"||"+
								dataString+data+"||"+
								replaceString+repl;
							model.addElement(row);
							}
						}
					}
				}

			// The task table is scanned second, so its hits follow all schedule hits in the list.
			for(int i=0;i<Globals.taskModel.getRowCount();i++)
				{
				for(int j=0;j<Globals.taskColumnNames.length;j++)
					{
					if(Globals.taskModel.getColumnClass(j)==Class.forName("java.lang.String"))
						{
						data=Globals.taskModel.getValueAt(i,j).toString();
						repl=replaceString(data);

						if(data.indexOf(find)>-1)
							{
							Globals.taskModel.getValueAt(i,UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString();
							String cn=Globals.taskModel.getColumnName(j);
							row=taskTableString+"||"+
								rowString+Integer.toString(i)+"||"+
								columnString+cn+"||"+
								dataString+data+"||"+
								replaceString+repl;
							model.addElement(row);
							}
						}
					}
				}
			instructionsLabel.setText("Review listings & hit \'Replace\'.  To avoid replacing, select line(s) & hit \'Delete\' ");
			}
		catch(Exception e)
			{
		    Log.debug(e);
	 	    }
		}

	void delete()
		{
		try
			{
			int[] selected=list.getSelectedIndices();
			if(selected.length==0) return;

			// Indices are removed from highest to lowest so each removal leaves the lower selected
			// positions unshifted; for selection {1,3}, item 3 goes first, then item 1.
			for(int i=selected.length-1;i>=0;i--)
				{
				model.remove(selected[i]);
				}
			}
		catch(Exception e)
			{
		    Log.debug(e);
	 	    }
		}

	void replace()
		{
		try
			{
			ArrayList a;
			String lineString;
			String target;
			int i;
			boolean trel=false;
			boolean schel=false;


			// Token 0 is the table tag, 1 the row, 2 the column name and 4 the replacement; token
			// 3, the original data, is not read.
			for(i=0;i<model.getSize();i++)
				{
				lineString=model.get(i).toString();
				a=UtilityMethods.getTokens(lineString,"||");
				target=a.get(0).toString();
				if(target.equals(taskTableString)) trel=true;
				if(target.equals(scheduleTableString)) schel=true;

				// Prefixes are removed by length, so "Row(0 based)=2" loses its 13-character
				// prefix and parses to 2.
				int row=Integer.parseInt(a.get(1).toString().substring(rowString.length()));
				String column=a.get(2).toString().substring(columnString.length());
				// The whole cell is set to this text, which already has the match replaced.
				String value=a.get(4).toString().substring(replaceString.length());

				replaceCell(target,row,column,value);
				}

			// Each table is saved and its reload message sent only if at least one line targeted
			// that table.
			if(trel==true)
				{
				WriteData.writeTaskData();
				UtilityMethods.sendEngineServerMsg("ReloadTaskData");
				instructionsLabel.setText("Task Table has been modified");
				}

			if(schel==true)
				{
				WriteData.writeScheduleData();
				UtilityMethods.sendEngineServerMsg("ReloadScheduleData");
				instructionsLabel.setText("Schedule Table has been modified");
				}

			// When both tables changed, this message overwrites the single-table one set just
			// above.
			if(trel==true && schel==true)
				{
				instructionsLabel.setText("Task and Schedule Tables have been modified");
				}


			// Clearing afterwards means pressing Replace again does not reapply the same lines.
			model.clear();

			}
		catch(Exception e)
			{
		    Log.debug(e);
	 	    }

		}

	/**
	 * Maps the column name back to an index through UtilityMethods and writes the value into the
	 * shared model; a table name matching neither tag changes nothing.
	 */
	void replaceCell(String tableName,int row,String colName,String value)
		{
		try
			{
			if(tableName.equals(taskTableString))
				{
				int taskColumn=UtilityMethods.getTaskColumn(colName);
				Globals.taskModel.setValueAt(value,row,taskColumn);
				}
			if(tableName.equals(scheduleTableString))
				{
				int scheduleColumn=UtilityMethods.getScheduleColumn(colName);
				Globals.scheduleModel.setValueAt(value,row,scheduleColumn);
				}

			}
		catch(Exception e)
			{
		    Log.debug(e);
	 	    }

		}

	// Replaces the first occurrence of the find text in data with the replace text
	String replaceString(String data)
		{
		try
			{
			int start;
			int end;
			String result;

			String find=findText.getText();
			String repl=replaceText.getText();

			// With data "abcabc", find "bc" and replace "X", start is 1 and end is 3, so startStr
			// is "a", endStr is "abc" and the result is "aXabc".
			start=data.indexOf(find);
			if(start==-1) start=0;


			end=start+find.length();

			String startStr=data.substring(0,start);

			String endStr="";
			// A match that runs to the end of data leaves endStr empty.
			if(end < data.length()) endStr=data.substring(end);

			result=startStr+repl+endStr;
			return result;
			}
		catch(Exception e)
			{
		    // On any exception the data comes back unchanged.
		    Log.debug(e);
	 	    }

		return data;
		}
	}
