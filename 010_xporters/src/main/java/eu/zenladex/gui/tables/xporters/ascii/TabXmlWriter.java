/*
 * Writes a table view as HTML-like markup: a title block with the current date, then a header
 * block with one table row of column names, then a body block with one row per data row. Cells
 * hold each value's toString rather than the column format, and null values become empty cells.
 * When the view has no columns, only the title is written. A RuntimeException is passed to
 * ErrorReport; any other exception only makes write return false.
 */
package eu.zenladex.gui.tables.xporters.ascii;

import eu.zenladex.gui.tables.utils.ITableInfo;
import eu.zenladex.gui.tables.utils.ITableWriter;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.FileUtils;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Date;
import java.util.List;

public class TabXmlWriter implements ITableWriter {

    private final String fName;

    public TabXmlWriter(String name) {
        this.fName = new String(name);
    }

    @Override
    public String getWriterName() {
        return TabXmlWriter.class.getSimpleName();
    }

    @Override
    public boolean write(ITableInfo tableinfo) {

        try {
            // With no append flag the stream overwrites an existing file.
            final FileOutputStream fos = new FileOutputStream(fName);
            final Writer dos = new BufferedWriter(new OutputStreamWriter(fos, FileUtils.ENCODING));
            final IView tableView = tableinfo.getTableView();

            final Date date = new Date();
            dos.write(new StringBuilder().append("\n<DIV TAB_TITLE>").append("<P>NEXUS - ").append(date.toString()).append("</P></DIV>").toString());

            final List<IColumn<?>> myCols = tableView.getColumns();
            if (!myCols.isEmpty()) {

                // Column names go in a table of their own, separate from the body table, with each
                // name cell starting a new line.
                dos.write("\n<DIV TAB_HEADER>");
                dos.write("<TABLE><TR>");
                for (final IColumn<?> col : myCols) {
                    dos.write(new StringBuilder().append("\n<TD>").append(col.getName()).append("</TD>").toString());
                }
                dos.write("\n</TR></TABLE>");
                dos.write("</DIV>");

                dos.write("\n<DIV TAB_BODY>");
                // The body opens the table before the loop, and every data row then opens and
                // closes its own row.
                dos.write("<TABLE>");
                for (final Row row : tableView.getRows()) {

                    dos.write("<TR>");
                    for (final IColumn<?> col : myCols) {
                        Object val = tableView.getTable().get(row, col);
                        if (val != null) {
                            // Unlike the tab-delimited writer, the value is not passed through its
                            // column's format.
                            dos.write(new StringBuilder().append("<TD>").append(val.toString()).append("</TD>").toString());
                        } else {
                            dos.write("<TD>" + "</TD>");
                        }
                    }
                    dos.write("</TR>");
                }
                dos.write("\n</TABLE>");
                dos.write("</DIV>");
            }
            // Flushing and closing must come before true is returned, so that the buffered markup
            // is written out.
            dos.flush();
            dos.close();
            fos.close();
            return true;
        } catch (final RuntimeException e) {
            ErrorReport.report(e);
            return false;
        } catch (final Exception e) {
            return false;
        }
    }



}
