package com.elrilia.nextlauncher.liverpaper.honeycomb.honeycomb;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.elrilia.nextlauncher.liverpaper.honeycomb.HoneyCombWallpaperSQLite;
import com.elrilia.nextlauncher.liverpaper.honeycomb.HoneyCombWallpaperSettingUtil;
import com.elrilia.nextlauncher.liverpaper.honeycomb.util.BitmapUtil;
import com.elrilia.nextlauncher.liverpaper.honeycomb.util.Constants;

import java.util.ArrayList;

/**
 * The honey comb background
 * 
 */
public class HoneyCombBackground {
    /**
     * The honey comb bitmap
     */
    private Bitmap mHoneyCombBmp;

    private int mMode;

    private HoneyCombWallpaperSQLite mSql = null;

    private int mImgNormal;
    private int mImgSpecial01;
    private int mImgSpecial02;
    private int mImgSpecial03;
    private int mImgGradient;
    private int mImgSpecial01Amount;
    private int mImgSpecial02Amount;
    private int mImgSpecial03Amount;

    private Context mContext = null;

    /**
     * HoneyCombBackground constructor
     */
    public HoneyCombBackground(Context context) {
        mContext = context;
    }

    /**
     * Special honey cell add into arraylist
     * 
     * @param specialHoneyCells
     * @param specialHoneyCell
     * @param amount
     */
    private void addSpecialHoneyCells(ArrayList<Bitmap> specialHoneyCells,
            Bitmap specialHoneyCell, int amount) {
        for (int i = 0; i < amount; i++) {
            specialHoneyCells.add(specialHoneyCell);
        }
    }

    /**
     * Set all the necessary parameters
     * 
     * @param res
     *            The Resources
     * @param width
     *            The width of background
     * @param height
     *            The height of background
     * @param paint
     *            The Paint
     */
    public void init(Resources res, int width, int height, Paint paint) {
        mSql = new HoneyCombWallpaperSQLite(mContext);
        mSql.open();
        // Any stored value is taken from column 0. With no row, the mode defaults to 1, which
        // enables the third special cell and the gradient layer.
        if (mSql.queryMode().getCount() != 0)
            mMode = mSql.queryMode().getInt(0);
        else
            mMode = HoneyCombWallpaperSettingUtil.MODE_DEFAULT;
        mSql.close();

        // The mode must be set before the image ids and amounts are read, because those values
        // depend on it.
        HoneyCombWallpaperSettingUtil.setsMode(mMode);
        mImgNormal = HoneyCombWallpaperSettingUtil.getsImgNormal();
        mImgSpecial01 = HoneyCombWallpaperSettingUtil.getsImgSpecial01();
        mImgSpecial02 = HoneyCombWallpaperSettingUtil.getsImgSpecial02();
        mImgSpecial03 = HoneyCombWallpaperSettingUtil.getsImgSpecial03();
        mImgGradient = HoneyCombWallpaperSettingUtil.getsImgGradient();
        mImgSpecial01Amount = HoneyCombWallpaperSettingUtil
                .getsImgSpecial01Amount();
        mImgSpecial02Amount = HoneyCombWallpaperSettingUtil
                .getsImgSpecial02Amount();
        mImgSpecial03Amount = HoneyCombWallpaperSettingUtil
                .getsImgSpecial03Amount();
        // normal honey cell
        Bitmap honeyCellBmp = BitmapUtil.loadBitmap(res, mImgNormal);
        // special honey cell arraylist
        ArrayList<Bitmap> specialHoneyCells = new ArrayList<Bitmap>();
        // light01 honey cell
        Bitmap honeyCellLightBmp = BitmapUtil.loadBitmap(res, mImgSpecial01);
        // Math.random() * 1 is below 1, so the cast always yields exactly the configured amount.
        int amount = (int) (mImgSpecial01Amount + Math.random() * 1);
        addSpecialHoneyCells(specialHoneyCells, honeyCellLightBmp, amount);
        // light02 honey cell
        honeyCellLightBmp = BitmapUtil.loadBitmap(res, mImgSpecial02);
        amount = (int) (mImgSpecial02Amount + Math.random() * 1);
        addSpecialHoneyCells(specialHoneyCells, honeyCellLightBmp, amount);
        // light03 honey cell
        if (mMode == HoneyCombWallpaperSettingUtil.MODE_DEFAULT) {
            honeyCellLightBmp = BitmapUtil.loadBitmap(res, mImgSpecial03);
            // Random extra of 0 or 1. For example, a configured amount of 3 yields 3 or 4.
            amount = (int) (mImgSpecial03Amount + Math.random() * 2);
            addSpecialHoneyCells(specialHoneyCells, honeyCellLightBmp, amount);
        }
        // honey cell width
        int cellWidth = honeyCellBmp.getWidth();
        // honey cell height
        int cellHeight = honeyCellBmp.getHeight();
        // the column of honey cells of even row
        int colsEven = (int) (width / (1.5f * cellWidth) + 1);
        // the column of honey cells of odd row
        int colsOdd = (int) ((width + 0.75f * cellWidth) / (1.5f * cellWidth) + 1);
        // the row of honey cells
        int rows = height * 2 / cellHeight + 2;
        // the start y position of first honey cell of every row
        float startPosY = -0.5f * cellHeight;
        // the start x position of first honey cell of every even row
        float startPosXEven = 0;
        // the start x position of first honey cell of every odd row
        float startPosXOdd = -0.75f * cellWidth;
        // create honey comb background buffer
        mHoneyCombBmp = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        // canvas to draw honey comb background
        Canvas bufferCanvas = new Canvas(mHoneyCombBmp);
        // drawing honey cells cycle
        for (int i = 0; i < rows; i++) {
            float startPosX;
            int colNum;
            // Even rows start at x = 0 and odd rows start shifted left. The special cell and
            // gradient passes must use the same parity rule so their cells line up with the base
            // cells.
            if (i % 2 == 0) {
                startPosX = startPosXEven;
                colNum = colsEven;
            } else {
                startPosX = startPosXOdd;
                colNum = colsOdd;
            }
            for (int j = 0; j < colNum; j++) {
                bufferCanvas.drawBitmap(honeyCellBmp, (1.5f * j + 0.5f)
                        * cellWidth + startPosX, 0.5f * i * cellHeight
                        + startPosY, paint);
            }
        }
        // start rows, cols, end rows, cols of every cluster
        int[] startRows = new int[5];
        int[] endRows = new int[5];
        int[] startCols = new int[5];
        int[] endCols = new int[5];
        // There are five zones: four in the quadrants and one in the center. Each spans 20 percent
        // of the rows and columns. All zones use colsOdd for both row parities.
        startRows[0] = (int) (rows * 0.15f);
        endRows[0] = (int) (rows * 0.35f);
        startCols[0] = (int) (colsOdd * 0.15f);
        endCols[0] = (int) (colsOdd * 0.35f);
        startRows[1] = (int) (rows * 0.15f);
        endRows[1] = (int) (rows * 0.35f);
        startCols[1] = (int) (colsOdd * 0.65f);
        endCols[1] = (int) (colsOdd * 0.85f);
        startRows[2] = (int) (rows * 0.65f);
        endRows[2] = (int) (rows * 0.85f);
        startCols[2] = (int) (colsOdd * 0.15f);
        endCols[2] = (int) (colsOdd * 0.35f);
        startRows[3] = (int) (rows * 0.65f);
        endRows[3] = (int) (rows * 0.85f);
        startCols[3] = (int) (colsOdd * 0.65f);
        endCols[3] = (int) (colsOdd * 0.85f);
        startRows[4] = (int) (rows * 0.4f);
        endRows[4] = (int) (rows * 0.6f);
        startCols[4] = (int) (colsOdd * 0.4f);
        endCols[4] = (int) (colsOdd * 0.6f);
        // total special honey cell amount
        int totalSpecialAmount = specialHoneyCells.size();
        // cluster cycle
        for (int i = 0, rounds = totalSpecialAmount / 5; i < rounds; i++) {
            // cluster cycle amount cycle
            for (int j = 0; j < 5; j++) {
                // light up row which to replace the honey cell
                int lightenRow = (int) (Math.random()
                        * (endRows[j] - startRows[j]) + startRows[j]);
                // light up col which to replace the honey cell
                int lightenCol = (int) (Math.random()
                        * (endCols[j] - startCols[j]) + startCols[j]);
                // start x position of this row
                float startPosX;
                if (lightenRow % 2 == 0) {
                    startPosX = startPosXEven;
                } else {
                    startPosX = startPosXOdd;
                }
                int randIdx = (int) (Math.random() * specialHoneyCells.size());
                Bitmap specialHoneyCellBmp = specialHoneyCells.get(randIdx);
                // draw lighten honey cell
                bufferCanvas.drawBitmap(specialHoneyCellBmp, (1.5f * lightenCol
                        + 0.5f)
                        * cellWidth + startPosX, 0.5f * lightenRow * cellHeight
                        + startPosY, paint);
                // remove from array list
                specialHoneyCells.remove(specialHoneyCellBmp);
            }
        }
        // left special honey cell amount
        int leftSpecialHoneyCellAmount = specialHoneyCells.size();
        // left honey cell cycle
        for (int i = 0; i < leftSpecialHoneyCellAmount; i++) {
            // cluster index
            int randZoneIdx = (int) (Math.random() * 5);
            // light up row which to replace the honey cell
            int lightenRow = (int) (Math.random()
                    * (endRows[randZoneIdx] - startRows[randZoneIdx]) + startRows[randZoneIdx]);
            // light up col which to replace the honey cell
            int lightenCol = (int) (Math.random()
                    * (endCols[randZoneIdx] - startCols[randZoneIdx]) + startCols[randZoneIdx]);
            // start x position of this row
            float startPosX;
            if (lightenRow % 2 == 0) {
                startPosX = startPosXEven;
            } else {
                startPosX = startPosXOdd;
            }
            int randIdx = (int) (Math.random() * specialHoneyCells.size());
            Bitmap specialHoneyCellBmp = specialHoneyCells.get(randIdx);
            // draw lighten honey cell
            bufferCanvas.drawBitmap(specialHoneyCellBmp, (1.5f * lightenCol
                    + 0.5f)
                    * cellWidth + startPosX, 0.5f * lightenRow * cellHeight
                    + startPosY, paint);
            // remove from array list
            specialHoneyCells.remove(specialHoneyCellBmp);
        }
        // gradient bitmap
        if (mMode == HoneyCombWallpaperSettingUtil.MODE_DEFAULT) {
            Bitmap gradientBmp = BitmapUtil.loadBitmap(res, mImgGradient);
            // every row alpha increase
            int deltaAlpha = Constants.MAX_ALPHA / rows;
            // alpha cumulant
            int alpha = 0;
            // gradient cycle
            for (int i = rows - 1; i > -1; i--) {
                // new alpha cumulant
                alpha += deltaAlpha;
                // modify when new alpha beyond the limit
                if (alpha > Constants.MAX_ALPHA) {
                    alpha = Constants.MAX_ALPHA;
                }
                // set alpha of brush
                paint.setAlpha(alpha);
                // start x position of this row
                float startPosX;
                // column amount of this row
                int colNum;
                if (i % 2 == 0) {
                    startPosX = startPosXEven;
                    colNum = colsEven;
                } else {
                    startPosX = startPosXOdd;
                    colNum = colsOdd;
                }
                for (int j = 0; j < colNum; j++) {
                    bufferCanvas.drawBitmap(gradientBmp, (1.5f * j + 0.5f)
                            * cellWidth + startPosX, 0.5f * i * cellHeight
                            + startPosY, paint);
                }
            }
        }
        // final alpha
        paint.setAlpha(Constants.MAX_ALPHA);
        // release resource
        BitmapUtil.release(mImgNormal);
        specialHoneyCells.clear();
        BitmapUtil.release(mImgSpecial01);
        BitmapUtil.release(mImgSpecial02);
        if (mMode == HoneyCombWallpaperSettingUtil.MODE_DEFAULT) {
            BitmapUtil.release(mImgSpecial03);
        }
        if (mMode == HoneyCombWallpaperSettingUtil.MODE_DEFAULT) {
            BitmapUtil.release(mImgGradient);
        }
    }

    /**
     * Render the honey comb background
     * 
     * @param canvas
     *            The Canvas on which to draw the background
     * @param paint
     *            The Paint
     */
    public void render(Canvas canvas, Paint paint) {
        canvas.drawBitmap(mHoneyCombBmp, 0, 0, paint);
    }

    /**
     * Release the resource
     */
    public void release() {
        // The bitmap is cleared only when it was not already recycled, so calling release twice is
        // harmless. render must not be called after release.
        if (mHoneyCombBmp != null && !mHoneyCombBmp.isRecycled()) {
            mHoneyCombBmp.recycle();
            mHoneyCombBmp = null;
        }
    }
}
