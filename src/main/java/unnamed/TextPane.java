/*
 * Renders a TextFlow as wrapped, scrollable text with a movable selection frame, and turns key
 * presses into cursor and page movement. setDocument and setBounds run relayout, which measures
 * and splits runs, breaks them into lines and gives every run its x and y; centerItems then shifts
 * centered lines. The navigation methods move cursorIndex and the scroll position (firstLine,
 * scrollOffset) over the resulting lines vector. paintFrame draws the visible lines, either
 * directly or through an off-screen buffer when one is set, then draws the cursor frame. Cursor
 * changes go to a Listener under a separate lock.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import lib.gui.core.Component;
import lib.gui.core.FontFactory;
import lib.gui.core.GraphicsContext;
import lib.gui.core.IconResolver;
import lib.gui.core.ScrollBar;
import lib.gui.core.TextFont;
import lib.gui.data.ContentData;

/**
 * Lays out the document's runs (MenuItem) into lines and draws them under a vertical scroll
 * offset, with a cursor frame that moves between groups of runs of kind 0 or 1. Each Span in lines
 * covers runs firstRun..lastRun inclusive; y holds the line's top in document coordinates.
 */
final class TextPane extends Component {

    /**
     * Guards only the listener field and the callbacks made on it; all other state is guarded by
     * the TextPane monitor through the synchronized methods.
     */
    private final Object lock = new Object();
    private Listener listener = null;

    private int bgColor = 0xFFFFFF;
    private int cursorColor = 0x0000FF;
    private int markColor = 0x0000FF;

    private GraphicsContext buffer;

    /**
     * Set whenever the scroll position or document changes; while a buffer is in use, paintFrame
     * repaints into it only while this flag is set.
     */
    private boolean needsRedraw;
    /**
     * Index into lines of the topmost line shown; paintLines starts here and lastVisibleLine
     * counts forward from here.
     */
    private int firstLine;
    private boolean cursorVisible;
    /**
     * Index into document.blocks of the run that the cursor frame starts at.
     */
    private int cursorIndex;
    private Vector lines = new Vector();
    private boolean scrollBarVisible;
    private ScrollBar scrollBar = new ScrollBar(this, -10, 0, 10, -1, 10, 0, 0, 1);
    /**
     * Sum of ascent + descent over all lines, set by relayout and compared with viewHeight to
     * decide whether the scroll bar is shown.
     */
    private int totalHeight;
    private int scrollBarWidth = 10;
    /**
     * Width left for text: width minus scrollBarWidth minus padding on both sides. For a 240 px
     * pane with the defaults this is 240 - 10 - 4 = 226.
     */
    private int textWidth;
    private int viewHeight;

    private Image bufferImage = null;
    private int padding = 2;
    private TextFlow document;
    private int extraSpace = 0;
    /**
     * Document-space y at the top of the view; every line and run y is drawn with this subtracted.
     */
    private int scrollOffset = 0;

    /**
     * setBounds runs while document is still null, so it only sizes the scroll bar, textWidth and
     * viewHeight and performs no layout.
     */
    public TextPane(ContentData data, IconResolver iconResolver, int x, int y, int width, int height, Listener listenerArg, Image background) {
        super(null, x, y, width, height);
        this.listener = listenerArg;
        setBounds(x, y, width, height);
    }

    /**
     * Clears the pane with bgColor, then walks lines from firstLine. It stops at the first line
     * whose top is at or below the view bottom and skips lines that end above scrollOffset. A line
     * whose first run has type 3 or 7 gets a markColor band (text width with a scroll bar, full
     * width without one) before its runs are drawn.
     */
    private void paintLines(GraphicsContext g) {
        g.setColor(bgColor);
        g.fillRect(0, 0, width, height);
        int count = lines.size();
        for (int i = firstLine; i < count; i++) {
            Span line = (Span) lines.elementAt(i);
            if (line.y - scrollOffset >= viewHeight) {
                break;
            }
            if (line.y + line.descent + line.ascent < scrollOffset) {
                continue;
            }
            MenuItem first = (MenuItem) document.blocks.elementAt(line.firstRun);
            if (first.type == 3 || first.type == 7) {
                g.setColor(markColor);
                int lineWidth = scrollBarVisible ? textWidth : width;
                g.fillRect(0, line.y - scrollOffset, lineWidth, line.ascent + line.descent);
            }
            for (int j = line.firstRun; j <= line.lastRun; j++) {
                MenuItem item = (MenuItem) document.blocks.elementAt(j);
                g.setColor(item.color);
                g.setFont(item.font);
                g.drawString(item.text, item.x + padding, item.y - scrollOffset);
                // The underline sits one pixel below the run's y plus the line ascent. If this run
                // has nonzero alignment and the next run is underlined too, the line is drawn at
                // the next run's y with the next run's width, and this run's own underline is
                // skipped.
                if (item.underlined) {
                    if (item.alignment != 0 && j < document.blocks.size() - 1) {
                        MenuItem next = (MenuItem) document.blocks.elementAt(j + 1);
                        if (next.underlined) {
                            g.drawLine(item.x + padding, next.y - scrollOffset + line.ascent + 1, item.x + padding + next.width, next.y - scrollOffset + line.ascent + 1);
                            continue;
                        }
                    }
                    g.drawLine(item.x + padding, item.y - scrollOffset + line.ascent + 1, item.x + padding + item.width, item.y - scrollOffset + line.ascent + 1);
                }
            }
        }
    }

    /**
     * Returns false when there is no document or no scroll bar, otherwise sets the scroll bar
     * value and returns true. The cursor frame is drawn straight onto graphics after the lines, so
     * it never becomes part of the cached buffer image.
     */
    public final synchronized boolean paintFrame() {
        if (document == null) {
            return false;
        } else {
            if (buffer != null) {
                if (needsRedraw) {
                    paintLines(buffer);
                    needsRedraw = false;
                }
                // Anchor 20 is TOP | LEFT in MIDP Graphics, so the image's corner lands at the
                // pane's origin.
                graphics.drawImage(bufferImage, 0, 0, 20);
            } else {
                paintLines(graphics);
            }

            if (cursorVisible) {
                drawCursor();
            }

            if (scrollBarVisible) {
                scrollBar.setValue(scrollOffset);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * A line counts as blank when every run in it has type 5 or 7; relayout folds such lines into
     * the previous line instead of storing them.
     */
    private boolean isBlankLine(Span span) {
        for (int i = span.firstRun; i <= span.lastRun; i++) {
            MenuItem item = (MenuItem) document.blocks.elementAt(i);
            if (item.type != 5 && item.type != 7) {
                return false;
            }
        }

        return true;
    }

    /**
     * Folds a blank span into the last stored line by moving that line's lastRun forward. With no
     * stored line yet, the span's runs belong to no line, and lineIndexOf returns -1 for them.
     */
    private void extendLastLine(Span span) {
        if (lines.size() > 0) {
            Span last = (Span) lines.elementAt(lines.size() - 1);
            last.lastRun = span.lastRun;
        }
    }

    /**
     * Rebuilds every run's font, width, x and y, and the lines vector, in five passes: measuring,
     * splitting overwide runs, italic overhang, line breaking and vertical placement. It then sets
     * totalHeight and the scroll bar range. The split pass inserts runs into document.blocks, so
     * run indices held from before a relayout may point elsewhere afterwards.
     */
    private void relayout() {
        int count = document.blocks.size();

        // Resolve fonts and measure every run
        for (int i = 0; i < count; ++i) {
            final MenuItem item = (MenuItem) document.blocks.elementAt(i);

            // A font already resolved is kept, so later layouts only remeasure widths.
            if (item.font == null) {
                int size = 0;

                // sizeKind 0, 1 and 2 select the Config sizes; any other value leaves size at 0.
                switch (item.sizeKind) {
                    case 0:
                        size += Config.defaultFontSize;
                        break;

                    case 1:
                        size += Config.secondaryFontSize;
                        break;

                    case 2:
                        size += Config.tertiaryFontSize;
                        break;
                }

                // Alignments other than 0 and 3 get half the size, for example 16 becomes 8.
                if (item.alignment != 0 && item.alignment != 3) {
                    size >>= 1;
                }

                item.font = FontFactory.getFont(size, item.bold, item.italic, item.type == 2);
            }

            item.width = (short) item.font.stringWidth(item.text);
        }

        // Split runs that are wider than the text area
        for (int i = 0; i < document.blocks.size(); i++) {
            MenuItem item = (MenuItem) document.blocks.elementAt(i);
            // Width is measured again here because this loop also reaches the pieces it inserts at
            // i + 1. A piece that still does not fit is split again, so a very long run ends up as
            // several runs that each fit.
            item.width = (short) item.font.stringWidth(item.text);
            // Single-character runs are never split, even when wider than textWidth.
            if (item.text.length() != 1) {
                if (item.width > textWidth) {
                    final MenuItem newItem = new MenuItem(item);
                    newItem.font = item.font;
                    // Characters are dropped from the end until the rest fits or one character is
                    // left; newItem, a copy of the original, keeps the dropped tail. At 10 px per
                    // character and textWidth 35, "abcdef" shrinks to "abc" (30 px) and newItem
                    // becomes "def".
                    do {
                        short newItemWidth = (short) item.font.widthWithoutLastChar(item.text, item.width);
                        item.text = item.text.substring(0, item.text.length() - 1);
                        item.width = newItemWidth;
                        if (newItemWidth <= textWidth || item.text.length() == 1) {
                            break;
                        }
                    } while (true);

                    newItem.text = newItem.text.substring(item.text.length());
                    newItem.width = (short) newItem.font.stringWidth(newItem.text);

                    document.blocks.insertElementAt(newItem, i + 1);
                }
            }
        }

        // Adjoining italic runs of the same kind get the overhang of the last character
        for (int i = 0; i < document.blocks.size() - 1; i++) {
            final MenuItem item = (MenuItem) document.blocks.elementAt(i);
            final MenuItem nextItem = i + 1 < document.blocks.size() ? (MenuItem) document.blocks.elementAt(i + 1) : null;
            // The first of two adjacent italic runs of the same type grows by its last character's
            // overhang. The next run's x is prev.x + prev.width, so it then starts past the slant.
            if (item.font.isItalic() && nextItem != null && nextItem.font.isItalic() && item.type == nextItem.type) {
                if (item.text.length() > 0 && nextItem.text.length() > 0) {
                    item.width += item.font.charOverhang(item.text.charAt(item.text.length() - 1));
                }
            }
        }

        Span line = null;

        boolean lineStart = true;
        int i = 0;
        lines.removeAllElements();
        // Break the runs into lines
        do {
            // i advances only when a run is accepted into the current line. On overflow the loop
            // repeats with lineStart set and the same i, or an earlier i after backtracking, so
            // that run opens the next line.
            if (i >= document.blocks.size()) break;
            final MenuItem item = (MenuItem) document.blocks.elementAt(i);
            // A new line starts at the first run and at every run already marked newLine. The mark
            // set here is what moveCursorNext, moveCursorPrev and getCurrentText read as a line
            // start.
            if (lineStart || item.newLine) {
                lineStart = false;
                item.newLine = true;
                item.x = 0;
                // The closing span ends just before this run; a blank one is merged into the
                // previous stored line instead of being added.
                if (line != null) {
                    line.lastRun = i - 1;
                    if (isBlankLine(line)) {
                        extendLastLine(line);
                    } else {
                        lines.addElement(line);
                    }
                }
                line = new Span();
                line.firstRun = i;
                line.descent = 0;
                line.ascent = 0;
                line.y = 0;

                // Lines stack without gaps: each y is the previous stored line's y plus its
                // height, and the first line starts at 0.
                if (lines.size() > 0) {
                    final Span last = (Span) lines.elementAt(lines.size() - 1);
                    line.y = last.y + last.descent + last.ascent;
                }
            }

            short ascent = (short) item.font.getAscent();
            short descent = (short) item.font.getDescent();
            // Nonzero alignment measures against the preceding run's font, or the default font for
            // run 0. For alignment 2, a previous font of height 16 and descent 4 with an own
            // height of 10 gives ascent 8 - 4 + 10 = 14 and descent 4 - 8 = -4. Other alignments
            // give ascent 4 and descent 6.
            if (item.alignment != 0) {
                TextFont lastFont = null;

                if (i > 0) {
                    lastFont = ((MenuItem) document.blocks.elementAt(i - 1)).font;
                } else {
                    lastFont = FontFactory.getFont(Config.defaultFontSize, false, false, false);
                }

                if (item.alignment == 2) {
                    ascent = (short) (lastFont.getHeight() / 2 - lastFont.getDescent() + item.font.getHeight());
                    descent = (short) (lastFont.getDescent() - lastFont.getHeight() / 2);
                } else {
                    ascent = (short) (lastFont.getHeight() / 2 - lastFont.getDescent());
                    descent = (short) (item.font.getHeight() - ascent);
                }
            }

            // A run continuing a line starts where the previous run ends. Reaching textWidth ends
            // the line, and for a run marked noSpaceBefore the break moves back to the nearest
            // earlier run without that mark. The break never moves back to the line's first run,
            // so joined runs move to the next line together when possible.
            if (!item.newLine) {
                MenuItem prevItem = (MenuItem) document.blocks.elementAt(i - 1);
                item.x = (short) (prevItem.x + prevItem.width);

                boolean overflow = false;
                if (item.x + item.width >= textWidth) {
                    if (item.noSpaceBefore) {
                        int lineStartIndex = line.firstRun;
                        int startIndex = i;
                        boolean good = false;
                        while (startIndex - lineStartIndex > 1) {
                            --startIndex;
                            final MenuItem noWrap = (MenuItem) document.blocks.elementAt(startIndex);
                            if (!noWrap.noSpaceBefore) {
                                good = true;
                                break;
                            }
                        }
                        if (good) {
                            i = startIndex;
                        }
                    }
                    overflow = true;
                }

                if (overflow) {
                    lineStart = true;
                    continue;
                }
            }

            // Runs of type 5 and 7 never raise the line's ascent or descent.
            if (item.type != 5 && item.type != 7) {
                if (ascent > line.ascent) {
                    line.ascent = ascent;
                }
                if (descent > line.descent) {
                    line.descent = descent;
                }
            }

            ++i;
        } while (true);
        // With no runs at all, the method returns before totalHeight and the scroll bar are
        // updated, so their earlier values stay.
        if (i == 0) {
            return;
        }
        if (line != null) {
            line.lastRun = i - 1;
            if (isBlankLine(line)) {
                extendLastLine(line);
            } else {
                lines.addElement(line);
            }
        }

        // This walk over the finished lines sums their heights and places every run relative to
        // its line's baseline at y + ascent.
        totalHeight = 0;

        // Compute the vertical position of every run
        for (int l = 0; l < lines.size(); ++l) {
            line = (Span) lines.elementAt(l);
            totalHeight += line.ascent + line.descent;

            for (int j = line.firstRun; j <= line.lastRun; ++j) {
                final MenuItem item = (MenuItem) document.blocks.elementAt(j);

                int extra = 0;

                // Every run is placed so that it shares the line's baseline at y + ascent. For
                // alignment 0, y is that baseline minus the font's ascent.
                if (item.alignment == 0) {
                    extra = item.font.getAscent();
                } else {
                    TextFont prevFont = null;
                    byte prevAlignment = 0;

                    if (j > 0) {
                        prevFont = ((MenuItem) document.blocks.elementAt(j - 1)).font;
                        prevAlignment = ((MenuItem) document.blocks.elementAt(j - 1)).alignment;
                    } else {
                        prevFont = FontFactory.getFont(Config.defaultFontSize, false, false, false);
                    }

                    // For alignment 3 with a previous font of ascent 12, descent 4 and height 16,
                    // extra is 12 - 4 + 4 = 12, so item.y lies 12 px above the baseline. The run
                    // also moves 3 px right.
                    if (item.alignment == 3) {
                        extra = prevFont.getAscent() - prevFont.getDescent() + prevFont.getHeight() / 4;
                        item.x = (short) (item.x + 3);
                    } else {
                        if (item.alignment == 2) {
                            // After another alignment 2 run, the offset comes from the nearest
                            // earlier run with a different alignment, so a chain of such runs
                            // shares one reference font. If extra is still 0 after the search (no
                            // such run, or an offset of exactly 0), the previous run's font is
                            // used.
                            if (prevAlignment == 2) {
                                for (int back = j - 1; back >= 0; --back) {
                                    final MenuItem preceding = (MenuItem) document.blocks.elementAt(back);
                                    if (preceding.alignment != prevAlignment) {
                                        final TextFont precedingFont = preceding.font;
                                        extra = precedingFont.getHeight() / 2 - precedingFont.getDescent() + item.font.getHeight();
                                        break;
                                    }
                                }

                                if (extra == 0) {
                                    extra = prevFont.getHeight() / 2 - prevFont.getDescent() + item.font.getHeight();
                                }
                            } else {
                                extra = prevFont.getHeight() / 2 - prevFont.getDescent() + item.font.getHeight();
                            }

                        } else {

                            // A run following an alignment 3 run searches back the same way. With
                            // a reference font found, its own font height is added, as for
                            // alignment 2.
                            if (prevAlignment == 3) {
                                for (int back = j - 1; back >= 0; --back) {
                                    final MenuItem preceding = (MenuItem) document.blocks.elementAt(back);
                                    if (preceding.alignment != prevAlignment) {
                                        final TextFont precedingFont = preceding.font;
                                        extra = precedingFont.getHeight() / 2 - precedingFont.getDescent() + item.font.getHeight();
                                        break;
                                    }
                                }

                                if (extra == 0) {
                                    extra = prevFont.getHeight() / 2 - prevFont.getDescent() + item.font.getHeight();
                                }
                            } else {
                                extra = prevFont.getHeight() / 2 - prevFont.getDescent();
                            }
                        }
                    }
                }

                // A line at y 40 with ascent 14 and an alignment 0 run whose font ascent is 12
                // gives item.y = 40 + 14 - 12 = 42.
                item.y = line.y + line.ascent - extra;
            }
        }

        // The scroll bar is shown only when the content is taller than the view; its range is
        // 0..totalHeight with a visible amount of viewHeight.
        if (totalHeight > viewHeight) {
            scrollBar.setMinimum(0);
            scrollBar.setMaximum(totalHeight);
            scrollBar.setVisibleAmount(viewHeight);
            scrollBarVisible = true;
        } else {
            scrollBarVisible = false;
        }
    }

    /**
     * A null document clears lines and returns without notifying the listener. Otherwise the flow
     * goes through four TextFlow passes before layout, and cursor and scroll are reset.
     * moveCursorNext starts from run 0, so the first stop is the selectable group after the one
     * holding run 0. If one is found, pageUp repeats until it reports no movement; the listener is
     * notified outside the monitor.
     */
    public final void setDocument(TextFlow document) {
        synchronized (this) {
            this.document = document;
            if (document == null) {
                lines.removeAllElements();
                return;
            }

            document.flushBlocks();
            document.fixPunctuation();
            document.removeZeroWidth();
            document.reset();

            cursorIndex = 0;
            firstLine = 0;
            relayout();
            centerItems();

            scrollOffset = 0;
            needsRedraw = true;
            cursorVisible = moveCursorNext();
            if (cursorVisible) {
                while (pageUp()) ;
            }
        }

        notifyListener();
    }

    /**
     * For each line whose first run is centered, all its runs shift right by half the unused text
     * width; 100 px of runs in a 226 px text area move by 63 px. This must follow relayout, which
     * resets x at line starts, because the shift adds to x.
     */
    private void centerItems() {
        for (int i = 0; i < lines.size(); ++i) {
            final Span span = (Span) lines.elementAt(i);
            final MenuItem item = (MenuItem) document.blocks.elementAt(span.firstRun);
            if (item.centered) {
                int width = item.width;

                for (int n = span.firstRun + 1; n <= span.lastRun; ++n) {
                    width += ((MenuItem) document.blocks.elementAt(n)).width;
                }

                int extra = (textWidth - width) / 2;

                for (int j = span.firstRun; j <= span.lastRun; ++j) {
                    final MenuItem it = (MenuItem) document.blocks.elementAt(j);
                    it.x = (short) (it.x + extra);
                }
            }
        }
    }

    /**
     * Skips past the current group, meaning runs of the same type up to the next line start, then
     * moves forward to the first run of type 0 or 1. If that run's line bottom is outside the
     * view, the line goes to the top and fillFromEnd follows. When no such run exists, cursorIndex
     * is restored and false is returned.
     */
    private synchronized boolean moveCursorNext() {
        int i = cursorIndex;
        int listSize = document.blocks.size();

        MenuItem current = (MenuItem) document.blocks.elementAt(cursorIndex);
        int startKind = current.type;

        for (cursorIndex = cursorIndex + 1; cursorIndex < listSize; ++cursorIndex) {
            current = (MenuItem) document.blocks.elementAt(cursorIndex);
            if (current.newLine) {
                break;
            }

            if (startKind != current.type) {
                break;
            }
        }

        if (cursorIndex >= listSize) {
            cursorIndex = i;
            return false;
        }

        // The forward search stops at the last run, so the check below decides whether that run
        // qualifies.
        while (cursorIndex < listSize - 1 && current.type != 0 && current.type != 1) {
            ++cursorIndex;
            current = (MenuItem) document.blocks.elementAt(cursorIndex);
        }

        if (current.type == 0 || current.type == 1) {
            int lineNum = lineIndexOf(cursorIndex);
            Span line = (Span) lines.elementAt(lineNum);

            if (line.y - scrollOffset + line.descent + line.ascent >= viewHeight ||
                    line.y - scrollOffset + line.descent + line.ascent < 0) {
                setTopLine(lineNum);
                fillFromEnd();
            }
            return true;
        } else {
            this.cursorIndex = i;
            return false;
        }
    }

    private synchronized void fillFromEnd() {
        int linesHeight = 0;
        for (int i = firstLine; i < lines.size(); ++i) {
            final Span s = (Span) lines.elementAt(i);
            linesHeight += s.ascent + s.descent;
        }

        // When the lines from firstLine to the end fill less than height - 1 px, the view is
        // re-anchored so it ends at the last line instead of showing space below it.
        if (linesHeight < height - 1) {
            alignTopLine(lines.size() - 1);
        }
    }

    /**
     * Steps back one run, then back to the nearest run of type 0 or 1, then back to the first run
     * of that group on its line. If the group's line top is above the view or below its bottom
     * edge, alignTopLine makes that line the lowest one shown. With no such run before the cursor,
     * the cursor is restored and false is returned.
     */
    private synchronized boolean moveCursorPrev() {
        if (cursorIndex == 0) {
            return false;
        }

        int startIndex = cursorIndex--;

        MenuItem current;
        for (current = (MenuItem) document.blocks.elementAt(cursorIndex); cursorIndex > 0; current = (MenuItem) document.blocks.elementAt(cursorIndex)) {
            if (current.type == 0 || current.type == 1) {
                break;
            }
            --cursorIndex;
        }

        if (current.type == 0 || current.type == 1) {
            int currentKind = current.type;
            // The group walk stops at a line start or at a run of another type.
            while (cursorIndex > 0 && !current.newLine) {
                final MenuItem prev = (MenuItem) document.blocks.elementAt(cursorIndex - 1);
                if (prev.type != currentKind) {
                    break;
                }
                current = prev;
                --cursorIndex;
            }

            int lineNum = lineIndexOf(cursorIndex);
            Span line = (Span) lines.elementAt(lineNum);
            if (line.y - scrollOffset < 0 || line.y - scrollOffset > viewHeight) {
                alignTopLine(lineNum);
            }

            return true;
        } else {
            cursorIndex = startIndex;
            return false;
        }
    }

    /**
     * moveCursorNext, called from the current line's last run, finds the first selectable group on
     * a later line. If the view jumped past the line after the old last visible line, it is pulled
     * back there. The cursor is put back when its new line is still off-screen, so long gaps
     * scroll in steps. With nothing selectable ahead, the view only scrolls down. Returns true
     * whenever the cursor or the view moved.
     */
    private synchronized boolean stepDown() {
        int lastLineOld = lastVisibleLine();
        final int lineNum = lineIndexOf(cursorIndex);

        if (lineNum < lines.size() - 1) {
            final Span line = (Span) lines.elementAt(lineNum);
            final int savedCursor = cursorIndex;
            cursorIndex = line.lastRun;

            if (moveCursorNext()) {
                if (firstLine > lastLineOld + 1) {
                    setTopLine(lastLineOld + 1);
                }

                final int newLineNum = lineIndexOf(cursorIndex);
                if (newLineNum > lastVisibleLine()) {
                    cursorIndex = savedCursor;
                }

                return true;
            }

            cursorIndex = savedCursor;
        }

        // Scrolling stops once the last visible line is the final line.
        if (lastLineOld < lines.size() - 1) {
            setTopLine(lastLineOld + 1);
            fillFromEnd();
            return true;
        }

        return false;
    }

    /**
     * moveCursorPrev, called from the current line's first run, finds a group on an earlier line.
     * The loop below then moves to the leftmost run of type 0 or 1 on that line.
     */
    private synchronized boolean stepUp() {
        final int firstVisible = firstLine;
        final int lineNum = lineIndexOf(cursorIndex);

        if (lineNum > 0) {
            final Span line = (Span) lines.elementAt(lineNum);

            int savedCursor = cursorIndex;
            cursorIndex = line.firstRun;

            if (moveCursorPrev()) {
                final int newLineNum = lineIndexOf(cursorIndex);
                final Span newLine = (Span) lines.elementAt(newLineNum);

                for (int item = cursorIndex; item >= newLine.firstRun; --item) {
                    final MenuItem it = (MenuItem) document.blocks.elementAt(item);
                    if (it.type == 0 || it.type == 1) {
                        cursorIndex = item;
                    }
                }

                // If the view jumped further up, it is brought back so the line above the old top
                // is the lowest one shown. The cursor is restored if its new line is above
                // firstLine.
                if (lastVisibleLine() < firstVisible - 1) {
                    alignTopLine(firstVisible - 1);
                }

                if (newLineNum < firstLine) {
                    cursorIndex = savedCursor;
                }

                return true;
            }

            cursorIndex = savedCursor;
        }

        // With no earlier selectable group the view still scrolls one line up; false comes only
        // when firstLine is already 0.
        if (firstVisible > 0) {
            alignTopLine(firstVisible - 1);
            return true;
        }

        return false;
    }

    private synchronized boolean pageDown() {
        boolean result = false;
        int lastLineOld = lastVisibleLine();
        while (stepDown()) {
            result = true;
            if (firstLine >= lastLineOld) {
                break;
            }
        }
        return result;
    }

    /**
     * Repeats stepUp until the old top line is the lowest line shown or nothing moves.
     */
    private synchronized boolean pageUp() {
        boolean result = false;

        int fl = firstLine;
        while (stepUp()) {
            result = true;
            if (lastVisibleLine() <= fl) {
                break;
            }
        }
        return result;
    }

    private void notifyListener() {
        synchronized (lock) {
            Listener target = listener;
            if (listener != null) {
                MenuItem it = (MenuItem) document.blocks.elementAt(cursorIndex);
                int lineNumb = lineIndexOf(cursorIndex);
                // A cursor whose line is outside firstLine..lastVisibleLine is reported as not
                // visible, together with the id of the run under it.
                boolean visible = cursorVisible && lineNumb >= firstLine && lineNumb <= lastVisibleLine();
                target.cursorChanged(visible, it.id);
            }
        }
    }

    /**
     * The action values are the Canvas game actions UP, LEFT, RIGHT, DOWN and FIRE. Returns false
     * when the input was consumed and true otherwise. FIRE is always consumed. Keys
     * 9 and 3 page only when the action was not handled.
     */
    public final boolean handleInput(int keyCode, int action) {
        switch (action) {
            case Canvas.DOWN:
                if (stepDown()) {
                    repaint();
                    notifyListener();
                    return false;
                }
                break;

            case Canvas.UP:
                if (stepUp()) {
                    repaint();
                    notifyListener();
                    return false;
                }
                break;

            case Canvas.RIGHT:
                if (moveCursorNext()) {
                    repaint();
                    notifyListener();
                    return false;
                }
                break;

            case Canvas.LEFT:
                if (moveCursorPrev()) {
                    repaint();
                    notifyListener();
                    return false;
                }
                break;

            // The listener's itemActivated fires only when the cursor is shown, a listener is set
            // and the cursor's line lies between firstLine and lastVisibleLine.
            case Canvas.FIRE:
                if (cursorVisible) {
                    synchronized (lock) {
                        if (listener != null) {
                            int i = lineIndexOf(cursorIndex);
                            if (firstLine <= i && i <= lastVisibleLine()) {
                                MenuItem it = (MenuItem) document.blocks.elementAt(cursorIndex);
                                listener.itemActivated(it.id);
                            }
                        }
                    }
                }
                return false;
        }

        switch (keyCode) {
            case Canvas.KEY_NUM9: // '9'
                if (pageDown()) {
                    repaint();
                    notifyListener();
                    return false;
                }
                break;

            case Canvas.KEY_NUM3: // '3'
                if (pageUp()) {
                    repaint();
                    notifyListener();
                    return false;
                }
                break;
        }
        // Anything not handled, including a move or page that could not happen, returns true for
        // the caller.
        return true;
    }

    public final boolean processInput(int keyCode, int action) {
        return handleInput(keyCode, action);
    }

    /**
     * Linear search for the span covering the run index. It returns -1 when no span covers it, as
     * for runs of leading blank lines that were dropped.
     */
    private int lineIndexOf(int itemIndex) {
        for (int i = 0; i < lines.size(); ++i) {
            Span s = (Span) lines.elementAt(i);
            if (s.firstRun <= itemIndex && s.lastRun >= itemIndex) {
                return i;
            }
        }

        return -1;
    }

    private synchronized void alignTopLine(int lineIndex) {
        Span line = (Span) lines.elementAt(lineIndex);
        int lineHeight = line.ascent + line.descent;
        int prevLineNum = lineIndex;
        Span prevLine = line;

        while (lineHeight < viewHeight && prevLineNum > 0) {
            --prevLineNum;
            prevLine = (Span) lines.elementAt(prevLineNum);
            lineHeight += prevLine.ascent + prevLine.descent;
        }

        if (lineHeight > viewHeight) {
            ++prevLineNum;
            prevLine = (Span) lines.elementAt(prevLineNum);
        }

        firstLine = prevLineNum;
        scrollOffset = prevLine.y;
        needsRedraw = true;
    }

    /**
     * Puts the given line at the very top with no check that the lines below fill the view;
     * fillFromEnd is the separate step that pulls the view back.
     */
    private synchronized void setTopLine(int lineIndex) {
        Span line = (Span) lines.elementAt(lineIndex);
        firstLine = lineIndex;
        scrollOffset = line.y;
        needsRedraw = true;
    }

    /**
     * Counts forward from firstLine while each line's bottom stays within viewHeight. Returns
     * firstLine even when that line itself does not fit.
     */
    private synchronized int lastVisibleLine() {
        int result = firstLine;

        for (int lineIt = firstLine; lineIt < lines.size(); ++lineIt) {
            Span line = (Span) lines.elementAt(lineIt);
            if (line.y - scrollOffset + line.descent + line.ascent <= viewHeight) {
                result = lineIt;
            } else {
                break;
            }
        }

        return result;
    }

    /**
     * Frames the cursor run and the following runs of the same type on its line. The frame reaches
     * one pixel past them on each side and is as tall as the cursor run's font height plus one.
     */
    private void drawCursor() {
        MenuItem item = (MenuItem) document.blocks.elementAt(cursorIndex);
        byte kind = item.type;
        int left = item.x + padding;
        int top = item.y - scrollOffset;
        int cursorWidth = item.width;
        int fontHeight = item.font.getHeight();
        int lineNum = lineIndexOf(cursorIndex);
        Span line = (Span) lines.elementAt(lineNum);
        // The frame spans the following runs of the same kind on this line
        for (int i = cursorIndex + 1; i <= line.lastRun; i++) {
            MenuItem next = (MenuItem) document.blocks.elementAt(i);
            if (kind != next.type) {
                break;
            }
            cursorWidth += next.width;
        }
        graphics.setColor(cursorColor);
        graphics.setStrokeStyle(1);
        graphics.drawRect(left - 1, top, cursorWidth + 2, fontHeight + 1);
        graphics.setStrokeStyle(0);
    }

    public final int getCursor() {
        return cursorIndex;
    }

    public final ScrollBar getScrollBar() {
        return scrollBar;
    }

    public final void setCursorColor(int cursorColorArg) {
        this.cursorColor = cursorColorArg;
    }

    public final void setMarkColor(int markColorArg) {
        this.markColor = markColorArg;
    }

    /**
     * Joins the text of the cursor run and the following runs of the same type, stopping at the
     * next line start.
     */
    public final synchronized String getCurrentText() {
        int kind = ((MenuItem) document.blocks.elementAt(cursorIndex)).type;
        String result = ((MenuItem) document.blocks.elementAt(cursorIndex)).text;

        for (int i = cursorIndex + 1; i < document.blocks.size(); ++i) {
            MenuItem current = (MenuItem) document.blocks.elementAt(i);
            if (kind != current.type || current.newLine) {
                break;
            }
            result = result + current.text;
        }

        return result;
    }

    public final void setListener(Listener listenerArg) {
        synchronized (lock) {
            this.listener = listenerArg;
        }
    }

    /**
     * The scroll bar takes the rightmost scrollBarWidth pixels, and its height is one pixel less
     * than the pane's. With a document set, layout and centering are redone for the new size.
     */
    public final synchronized void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        this.scrollBar.setBounds(width - scrollBarWidth, 0, scrollBarWidth, height - 1);
        this.textWidth = width - scrollBarWidth - 2 * padding;
        this.viewHeight = height;
        if (document != null) {
            relayout();
            centerItems();
            // Moving forward and then back, or back and then forward from the last group, scrolls
            // the view to the cursor's line again after the new layout.
            if (moveCursorNext()) {
                moveCursorPrev();
            } else if (moveCursorPrev()) {
                moveCursorNext();
            }
        }
    }

    public final void setScrollBarWidth(int scrollBarWidthArg) {
        this.scrollBarWidth = scrollBarWidthArg;
        // Rerunning setBounds with the current bounds recomputes textWidth and the layout for the
        // new bar width.
        setBounds(x, y, width, height);
    }

    public final int getTotalHeight() {
        return totalHeight;
    }

    /**
     * A cell is run col of line row. Visible: the whole line is on screen.
     */
    public final synchronized boolean isCellVisible(int row, int col) {
        // The row must lie between firstLine and lastVisibleLine; rows at or past lines.size() are
        // rejected.
        return row >= firstLine && row < lines.size() && row <= lastVisibleLine();
    }

    /**
     * The run is the one under the cursor.
     */
    public final synchronized boolean isCellSelected(int row, int col) {
        // col counts runs from the row's first run, so row 2 col 1 matches when cursorIndex equals
        // that line's firstRun + 1.
        return cursorVisible && row >= 0 && row < lines.size() && ((Span) lines.elementAt(row)).firstRun + col == cursorIndex;
    }

    /**
     * The run exists and the cursor can stop on it (kind 0 or 1).
     */
    public final synchronized boolean isCellEnabled(int row, int col) {
        // Rows out of range, negative cols and cols past the line's last run are rejected before
        // any run's type is read.
        if (row < 0 || row >= lines.size() || col < 0) {
            return false;
        }
        Span line = (Span) lines.elementAt(row);
        if (line.firstRun + col > line.lastRun) {
            return false;
        }
        int type = ((MenuItem) document.blocks.elementAt(line.firstRun + col)).type;
        return type == 0 || type == 1;
    }

}
