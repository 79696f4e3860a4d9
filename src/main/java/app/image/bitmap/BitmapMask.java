package app.image.bitmap;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;

public final class BitmapMask
{
    public boolean[][] cells;
    public int height, width;
    public Point lastPoint = new Point(0, 0);

    // Marks every pixel that is not opaque white.
    public static boolean[][] toCells(Bitmap bitmap)
    {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        // Indexed column first, so cells[x][y] matches bitmap.getPixel(x, y).
        boolean[][] cells = new boolean[width][height];
        for (int i = 0; i < width; ++i)
        {
            for (int j = 0; j < height; ++j)
            {
                // Any difference from opaque white, including partial alpha or near-white, marks
                // the cell.
                if (bitmap.getPixel(i, j) != Color.WHITE)
                {
                    cells[i][j] = true;
                }
                else cells[i][j] = false;
            }
        }
        return cells;
    }

    // Searches square rings of growing distance around p, clears the first set cell found and returns it.
    public final Point findNextCell(Point p)
    {
        if (p == null) return null;

        int x0, x1, y0, y1;
        // Ring d is the square border at distance d around p; p itself is never checked. The
        // search stops once d reaches the larger of width and height. Both fields must match the
        // size of cells.
        for (int d = 1; d < width || d < height; ++d)
        {
            // Ring edges are clamped to the bitmap, so near a border a ring collapses onto the
            // edge.
            x0 = p.x >= d ? p.x - d : 0;
            x1 = p.x + d < width ? p.x + d : width - 1;

            y0 = p.y >= d ? p.y - d : 0;
            y1 = p.y + d < height ? p.y + d : height - 1;

            for (int x = x0; x <= x1; ++x)
            {
                if (cells[x][y0]) { cells[x][y0] = false; return new Point(x, y0); }
                if (cells[x][y1]) { cells[x][y1] = false; return new Point(x, y1); }
            }
            // Corners were already covered by the row pass, so the columns skip them.
            for (int y = y0 + 1; y <= y1 - 1; ++y)
            {
                if (cells[x0][y]) { cells[x0][y] = false; return new Point(x0, y); }
                if (cells[x1][y]) { cells[x1][y] = false; return new Point(x1, y); }
            }
        }
        return null;
    }
}
