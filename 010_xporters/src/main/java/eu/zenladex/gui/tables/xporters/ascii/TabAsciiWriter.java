/*
 * Writes a table view to a text file, one line per row, with the column delimiter after each cell.
 * write opens the file fresh, which overwrites it, and can first write a title line and a
 * column-name line. It then walks the view's rows and, within each row, its columns, formatting
 * each non-null value through its column. Any exception is passed to ErrorReport and write returns
 * false.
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

public class TabAsciiWriter implements ITableWriter {

    private final char lnDel;
    private final char clDel;
    private final String fName;

    /**
     * Stays false with the one-argument constructor, so that form writes no title line and no
     * column-name line.
     */
    private boolean header;



    /**
     * Defaults to a newline between rows and a tab after every cell.
     */
    public TabAsciiWriter(String name) {
        this.lnDel = '\n';
        this.clDel = '\t';
        this.fName = new String(name);
    }

    public TabAsciiWriter(String name, char lineDelimiter,
            char columnDelimiter, boolean withHeader) {
        this.lnDel = lineDelimiter;
        this.clDel = columnDelimiter;
        this.fName = new String(name);
        this.header = withHeader;
    }

    @Override
    public String getWriterName() {
        return TabAsciiWriter.class.getSimpleName();
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    @Override
    public boolean write(ITableInfo tableinfo) {

        try {
            // The false append flag truncates an existing file instead of adding to it.
            final FileOutputStream fos = new FileOutputStream(fName, false);
            final Writer dos = new BufferedWriter(new OutputStreamWriter(fos, FileUtils.ENCODING));
            final IView tableView = tableinfo.getTableView();

            if (header) {
                final Date date = new Date();
                // The title starts with a line delimiter, so the file opens with an empty line,
                // e.g. "\nSales - <date>\n".
                dos.write(new StringBuilder().append(lnDel).append(tableinfo.getName()).append(" - ").append(date.toString()).append(lnDel).toString());
            }

            final List<IColumn<?>> myCols = tableView.getColumns();
            if (!myCols.isEmpty()) {
                if (header) {
                    for (final IColumn<?> col : myCols) {
                        // Every name, the last one included, is followed by the column delimiter,
                        // so three columns give "a\tb\tc\t" before the line delimiter.
                        dos.write(new StringBuilder().append(col.getName()).append(clDel).toString());
                    }
                    dos.write(lnDel);
                }

                for (final Row row : tableView.getRows()) {

                    for (final IColumn<?> col : myCols) {
                        Object val = tableView.getTable().get(row, col);
                        if (val != null) {
                            // The value is fetched through the view's underlying table and turned
                            // into text by its own column; the raw cast lets format take a plain
                            // Object.
                            dos.write(new StringBuilder().append(((IColumn) col).format(val)).append(clDel).toString());
                        } else {
                            // A null cell still writes its delimiter, so the cells after it keep
                            // their column positions.
                            dos.write(clDel);
                        }
                    }
                    dos.write(lnDel);
                }
            }
            // Output must be flushed and closed before true is returned, or buffered text may
            // never reach the file.
            dos.flush();
            dos.close();
            fos.close();
            return true;
        } catch (final Exception e) {
            ErrorReport.report(e);
            return false;
        }
    }



}
