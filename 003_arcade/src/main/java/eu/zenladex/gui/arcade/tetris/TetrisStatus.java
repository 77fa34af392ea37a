/*
 * Keeps a Tetris game's score, level and cleared-line count on the inherited Status fields. Drop
 * and line-clear scoring both end in updateLevel, which raises the level by one at most per call.
 */
package eu.zenladex.gui.arcade.tetris;

import eu.zenladex.gui.arcade.Status;

public class TetrisStatus extends Status
{
    /**
     * Counter that increments each time a line is filled.
     */
    private int filledLines;

    /**
     * Score to reach to determine current level progression
     */
    private int [] scores = {   0, // level = 0, not reachable
                                1000, // level = 1
                                3000, // level = 2
                                5000, // level = 3
                                7000, // level = 4
                                10000, // level = 5
                                15000, // level = 6
                                20000, // level = 7
                                30000, // level = 8
                                40000, // level = 9
                                50000, // level = 10
                              };


    public TetrisStatus()
    {
        reset();
    }

    protected void reset()
    {
        this.score = 0;
        this.level = 1;
        this.paused = false;
        this.gameover = false;
        this.filledLines = 0;
    }

    public int getFilledLines()
    {
        return filledLines;
    }

    public void incrementDropScore( int height )
    {
        // Five points per unit of height: height 4 adds 20.
        score += 5*height;

        updateLevel();
    }

    public void incrementLineScore( int lines )
    {
        filledLines += lines;

        // Counts outside 1 to 4 add no points yet still count toward filledLines.
        if( lines == 1 )
        {
            score += 10;
        }
        else if( lines == 2 )
        {
            score += 30;
        }
        else if( lines == 3 )
        {
            score += 50;
        }
        else if( lines == 4 )
        {
            score += 100;
        }

        updateLevel();
    }

    protected void updateLevel()
    {
        // The bound stops indexing past the last threshold, so level tops out at 11. Example: at
        // level 1 a score of 1005 exceeds 1000 and level becomes 2; a bigger jump still advances
        // only one level.
        if( level < scores.length
            && score > scores[level] )
        {
            level++;
        }
    }
}
