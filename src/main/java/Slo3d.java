/*
 * Renders a spinning, extruded, textured mesh into an int pixel array in software. The constructor
 * sizes per-row span buffers to the screen height, hands a 200 by 200 texture to Plasma and builds
 * one Object3d from three hard-coded outlines, one of them used twice. Each render call passes the
 * texture to plasma.render again, clears the frame, nudges three bouncing rotation angles,
 * multiplies their rotation onto the accumulated transform and calls Object3d.plot. Plot projects
 * every vertex, then draws points, wireframe edges or depth-sorted textured quads, depending on
 * three flags. The textured path traces each quad's edges into shared row buffers and then fills
 * each touched row with a scanline.
 */
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

public class Slo3d {
    /**
     * Static helpers for 4x4 row-major double matrices; each builder returns a new array, and plot
     * applies rows 0 to 2 to the column vector (x, y, z, 1).
     */
    private static class Matrix {
        public static double[][] getIdentity() {
            // Java zero-fills new arrays, so only the diagonal needs setting.
            double[][] m = new double[4][4];
            for (int i = 0; i < 4; i++) {
                m[i][i] = 1.0;
            }
            return m;
        }

        /**
         * Rotation about x by angle radians; under plot's row-times-vector use it gives y' = c*y +
         * s*z and z' = -s*y + c*z, leaving x unchanged.
         */
        public static double[][] getRotX(double angle) {
            double[][] m = new double[4][4];
            double c = Math.cos(angle);
            double s = Math.sin(angle);
            m[0][0] = 1.0;
            m[1][1] = c;
            m[1][2] = s;
            m[2][1] = -s;
            m[2][2] = c;
            m[3][3] = 1.0;
            return m;
        }

        public static double[][] scale(double factor) {
            double[][] m = new double[4][4];
            m[0][0] = factor;
            m[1][1] = factor;
            m[2][2] = factor;
            m[3][3] = 1.0;
            return m;
        }

        /**
         * Rotation about y under plot's convention: x' = c*x - s*z and z' = s*x + c*z.
         */
        public static double[][] getRotY(double angle) {
            double[][] m = new double[4][4];
            double c = Math.cos(angle);
            double s = Math.sin(angle);
            m[0][0] = c;
            m[0][2] = -s;
            m[1][1] = 1.0;
            m[2][0] = s;
            m[2][2] = c;
            m[3][3] = 1.0;
            return m;
        }

        /**
         * Rotation about z under plot's convention: x' = c*x + s*y and y' = -s*x + c*y.
         */
        public static double[][] getRotZ(double angle) {
            double[][] m = new double[4][4];
            double c = Math.cos(angle);
            double s = Math.sin(angle);
            m[0][0] = c;
            m[0][1] = s;
            m[1][0] = -s;
            m[1][1] = c;
            m[2][2] = 1.0;
            m[3][3] = 1.0;
            return m;
        }

        /**
         * Standard product a*b, with each m[i][j] summing a's row i against b's column j into a
         * new array. Order matters: render's mult(m2, last) applies last to a vector first, then
         * m2.
         */
        public static double[][] mult(double[][] a, double[][] b) {
            double[][] m = new double[4][4];
            for (int i = 0; i < 4; i++) {
                for (int j = 0; j < 4; j++) {
                    for (int k = 0; k < 4; k++) {
                        m[i][j] += a[i][k] * b[k][j];
                    }
                }
            }
            return m;
        }
    }

    /**
     * Four indices into the owning Object3d's vs array; plot treats v[0]-v[1] and v[2]-v[3] as
     * opposite sides and traces edges a-b, a-c, b-d and c-d, so v[1] and v[2] are never joined
     * directly.
     */
    private class Quad {
        /**
         * Vertex indices.
         */
        public int[] v = new int[4];

        public Quad() {
        }
    }

    /**
     * Holds a model-space point, the projected position that plot rewrites each frame (relative to
     * the object origin), a texture coordinate and a point color.
     */
    private class Vertex {
        /**
         * Position in 3D space.
         */
        public float x, y, z;

        /**
         * Position on the 2D screen.
         */
        public float px, py, pz;

        /**
         * Texture coordinates.
         */
        public int tx, ty;

        /**
         * Color if rendered as vertex.
         */
        public int color;
    }

    /**
     * As an inner class it reads Slo3d's screen size, draw flags, texture and row buffers
     * directly, so only one Object3d can draw at a time with those shared buffers.
     */
    private class Object3d {
        /**
         * Vertices.
         */
        public Vertex[] vs;

        /**
         * Quads.
         */
        public Quad[] qs;

        /**
         * Position.
         */
        private int origox, origoy;

        /**
         * Current transformation matrix.
         */
        public double[][] transform;

        /**
         * The transform starts as identity, so vertices project unrotated until render replaces
         * it.
         */
        public Object3d(int ox, int oy) {
            origox = ox;
            origoy = oy;
            transform = Matrix.getIdentity();
        }

        /**
         * pix must hold at least w*h entries, laid out row by row. Every vertex is projected
         * before any drawing, so the wireframe and texture passes read this frame's px, py and pz.
         */
        public void plot(int[] pix) {
            int len = vs.length;
            int size = w * h;

            // First transform all vertices:
            for (int i = 0; i < len; i++) {
                double sx = transform[0][0] * vs[i].x + transform[0][1] * vs[i].y + transform[0][2] * vs[i].z
                        + transform[0][3];
                double sy = transform[1][0] * vs[i].x + transform[1][1] * vs[i].y + transform[1][2] * vs[i].z
                        + transform[1][3];
                double sz = transform[2][0] * vs[i].x + transform[2][1] * vs[i].y + transform[2][2] * vs[i].z
                        + transform[2][3];
                // Simple perspective: depth sz scales the point away from the origin by sz/1000.
                // For example, sz = 100 gives 1.1 and sz = -500 gives 0.5, and at sz <= -1000 the
                // point collapses onto the origin instead of flipping.
                double scale = 1.0 + (sz / 1000.0);
                if (scale < 0.0) {
                    scale = 0.0;
                }
                sx *= scale;
                sy *= scale;
                // px and py stay relative to the object origin; origox and origoy are added only
                // when pixels are written.
                vs[i].px = (float) sx;
                vs[i].py = (float) sy;
                vs[i].pz = (float) sz;

                // Plot just the point, maybe.
                if (bPlotVertex) {
                    // The bounds test is on the flattened index, which keeps the write inside the
                    // array.
                    int loc = origox + (int) sx + (w * (origoy + (int) sy));
                    if ((loc >= 0) && (loc < size)) {
                        pix[loc] = vs[i].color;
                    }
                }
            }

            // Plot as wireframe, maybe:
            if (bPlotWireframe) {
                for (int i = 0; i < qs.length; i++) {
                    Quad q = qs[i];
                    int a = q.v[0];
                    int b = q.v[1];
                    int c = q.v[2];
                    int d = q.v[3];
                    // The four edges outline each quad as the ring a-b-d-c.
                    plotLine(vs[a].px, vs[a].py, vs[b].px, vs[b].py, pix);
                    plotLine(vs[a].px, vs[a].py, vs[c].px, vs[c].py, pix);
                    plotLine(vs[c].px, vs[c].py, vs[d].px, vs[d].py, pix);
                    plotLine(vs[b].px, vs[b].py, vs[d].px, vs[d].py, pix);
                }
            }

            // Plot as textured faces, maybe:
            if (bPlotTexture) {
                // Must Z-sort the faces first.
                Arrays.sort(qs, new Comparator() {
                    // Sorts ascending by the summed depth of diagonal corners v[0] and v[3].
                    // Higher z also gets a larger perspective scale, so lower-z quads are drawn
                    // first and higher-z ones paint over them. The sort reorders qs in place,
                    // which is harmless because each quad keeps its own vertex indices.
                    public int compare(Object o1, Object o2) {
                        Quad q1 = (Quad) o1;
                        Quad q2 = (Quad) o2;
                        double z1 = vs[q1.v[0]].pz + vs[q1.v[3]].pz;
                        double z2 = vs[q2.v[0]].pz + vs[q2.v[3]].pz;
                        // Equal depths return 0, so the comparison stays symmetric as the sort
                        // requires.
                        if (z1 < z2) {
                            return -1;
                        }
                        return (z1 > z2) ? 1 : 0;
                    }
                });

                // Each quad is filled on its own: its edges widen the row buffers, then every
                // touched row is filled between its outermost edge pixels, so only one span per
                // row is filled.
                for (int i = 0; i < qs.length; i++) {
                    Quad q = qs[i];
                    int a = q.v[0];
                    int b = q.v[1];
                    int c = q.v[2];
                    int d = q.v[3];

                    // Reset render buffers:
                    for (int j = 0; j < h; j++) {
                        // rowmin starts at w, right of any column, and rowmax = -1 marks a row no
                        // edge reached.
                        rowmin[j] = w;
                        rowmax[j] = -1;
                        texminx[j] = 0.0;
                        texminy[j] = 0.0;
                        texmaxx[j] = 0.0;
                        texmaxy[j] = 0.0;
                    }

                    // These calls draw the edge pixels and widen rowmin/rowmax. The extremes don't
                    // depend on edge order, but the tests are strict, so on a tie the earlier
                    // edge's texture coordinate is kept.
                    plotTextureLine(vs[a].px, vs[a].py, vs[b].px, vs[b].py, vs[a].tx, vs[a].ty, vs[b].tx, vs[b].ty, pix,
                            texture);
                    plotTextureLine(vs[a].px, vs[a].py, vs[c].px, vs[c].py, vs[a].tx, vs[a].ty, vs[c].tx, vs[c].ty, pix,
                            texture);
                    plotTextureLine(vs[b].px, vs[b].py, vs[d].px, vs[d].py, vs[b].tx, vs[b].ty, vs[d].tx, vs[d].ty, pix,
                            texture);
                    plotTextureLine(vs[c].px, vs[c].py, vs[d].px, vs[d].py, vs[c].tx, vs[c].ty, vs[d].tx, vs[d].ty, pix,
                            texture);

                    // Rows whose rowmax is still -1 were reached by no edge of this quad.
                    for (int j = 0; j < h; j++) {
                        if (rowmax[j] != -1) {
                            plotScanLine(rowmin[j], rowmax[j], j, texminx[j], texminy[j], texmaxx[j], texmaxy[j], pix,
                                    texture);
                        }
                    }

                }

            }

        }

        /**
         * Steps one pixel-length at a time, with steps set to the truncated length plus one. From
         * (0,0) to (3,4), length 5 gives 6 points spaced 0.5 in x and about 0.667 in y, the last
         * at (2.5, 3.33), one step short of the endpoint. Coordinates are truncated toward zero
         * before the origin is added, and pixels off the w by h screen are skipped.
         */
        private void plotLine(float x1, float y1, float x2, float y2, int[] pix) {
            double dx = x2 - x1;
            double dy = y2 - y1;
            int steps = (int) Math.sqrt(dx * dx + dy * dy);
            steps++;
            double incx = dx / steps;
            double incy = dy / steps;
            for (int i = 0; i < steps; i++) {
                int px = (int) x1 + origox;
                int py = (int) y1 + origoy;
                if ((px >= 0) && (px < w) && (py >= 0) && (py < h)) {
                    pix[px + (py * w)] = 0xFFFFFFFF;
                }
                x1 += incx;
                y1 += incy;
            }
        }

        /**
         * Fills only the pixels strictly between min and max on row y, interpolating from (u1, v1)
         * at the first interior pixel toward (u2, v2). For example, min 10 and max 15 give length
         * 4, so columns 11 to 14 get u1 + k*(u2-u1)/4 for k = 0..3. When max - min is 0 or 1 the
         * loop runs zero times, so the division by 0 or -1 never reaches a lookup.
         */
        private void plotScanLine(int min, int max, int y, double u1, double v1, double u2, double v2, int[] pix,
                int[] texture) {
            int length = max - min - 1;
            int base = y * w;
            double dx = u2 - u1;
            double dy = v2 - v1;
            double incx = dx / length;
            double incy = dy / length;
            int start = min + base;
            int end = max + base;
            for (int i = start + 1; i < end; i++) {
                // Casting truncates toward zero, and the clamps keep the lookup inside the texw by
                // texh texture; for example, tx 202 on a 200-wide texture reads column 199.
                int ix = (int) u1;
                int iy = (int) v1;
                if (ix < 0) {
                    ix = 0;
                } else if (ix >= texw) {
                    ix = texw - 1;
                }
                if (iy < 0) {
                    iy = 0;
                } else if (iy >= texh) {
                    iy = texh - 1;
                }
                pix[i] = texture[ix + (iy * texw)];
                u1 += incx;
                v1 += incy;
            }
        }

        /**
         * Traces one edge and writes its pixels with the interpolated texture. It also records
         * each row's leftmost and rightmost on-screen column, with the texture coordinate there,
         * for plotScanLine to fill later. The float u and v come widened from Vertex's int texture
         * coordinates.
         */
        private void plotTextureLine(float x1, float y1, float x2, float y2, float u1, float v1, float u2, float v2,
                int[] pix, int[] texture) {
            double dx = x2 - x1;
            double dy = y2 - y1;
            double l = Math.sqrt(dx * dx + dy * dy);
            dx = u2 - u1;
            dy = v2 - v1;
            // The divisor for both screen and texture increments is the truncated edge length plus
            // one, never zero, so a zero-length edge still samples its single point.
            int steps = (int) l;
            steps++;
            double incx = dx / steps;
            double incy = dy / steps;
            dx = x2 - x1;
            dy = y2 - y1;
            double incx2 = dx / steps;
            double incy2 = dy / steps;
            // The extra iteration makes the last sample land exactly on (x2, y2) and (u2, v2),
            // unlike plotLine; length 5 gives divisor 6 and 7 samples at i = 0..6.
            steps++;
            for (int i = 0; i < steps; i++) {
                int px = (int) x1 + origox;
                int py = (int) y1 + origoy;
                if ((px >= 0) && (px < w) && (py >= 0) && (py < h)) {

                    // Store minimal and maximal positions for each row.
                    if (rowmin[py] > px) {
                        // rowmin starts at w and rowmax at -1 for each quad, so the first
                        // on-screen pixel in a row sets both; later pixels only widen them.
                        rowmin[py] = px;
                        texminx[py] = u1;
                        texminy[py] = v1;
                    }
                    if (rowmax[py] < px) {
                        rowmax[py] = px;
                        texmaxx[py] = u1;
                        texmaxy[py] = v1;
                    }

                    int ix = (int) u1;
                    int iy = (int) v1;
                    if (ix < 0) {
                        ix = 0;
                    } else if (ix >= texw) {
                        ix = texw - 1;
                    }
                    if (iy < 0) {
                        iy = 0;
                    } else if (iy >= texh) {
                        iy = texh - 1;
                    }
                    pix[px + (py * w)] = texture[ix + (iy * texw)];
                }
                x1 += incx2;
                y1 += incy2;
                u1 += incx;
                v1 += incy;
            }
        }
    }

    /**
     * Draw-mode flags read by Object3d.plot; only textured faces are on by default, and any
     * combination of the three passes can run in one frame.
     */
    private boolean bPlotTexture = true;
    private boolean bPlotWireframe = false;
    private boolean bPlotVertex = false;
    /**
     * Screen size in pixels; the arrays passed to render are indexed x + y*w.
     */
    private int w, h;
    private Object3d o3d;
    private Plasma plasma;

    private int[] texture;
    private int texw, texh;

    /**
     * Per-row span buffers with one entry per screen row, reset for every quad in plot: the
     * leftmost and rightmost columns reached by edges and the texture coordinate at each.
     */
    private int[] rowmin;
    private int[] rowmax;
    private double[] texminx;
    private double[] texminy;
    private double[] texmaxx;
    private double[] texmaxy;

    /**
     * Per-frame rotation increments in radians; each moves by its d-rate and reverses near ±0.03.
     */
    private double angx = 0.0239;
    private double angy = 0.0170;
    private double angz = -0.0130;
    private double dangx = 0.000053;
    private double dangy = 0.000217;
    private double dangz = 0.000130;
    /**
     * Accumulated orientation; each frame's small rotation is multiplied onto it, so the object
     * keeps turning rather than swinging back and forth.
     */
    private double last[][] = Matrix.getIdentity();

    /**
     * The texture and its Plasma are fixed at 200 by 200 whatever the screen size.
     */
    public Slo3d(int w, int h) {
        this.w = w;
        this.h = h;
        rowmin = new int[this.h];
        rowmax = new int[this.h];
        texminx = new double[this.h];
        texminy = new double[this.h];
        texmaxx = new double[this.h];
        texmaxy = new double[this.h];
        this.texw = 200;
        this.texh = 200;
        this.texture = new int[texw * texh];
        plasma = new Plasma(texw, texh);
        plasma.render(texture);
        // makeYear reads w and h for the object origin, so it must run after they are assigned.
        o3d = makeYear();
    }

    /**
     * Extrudes three 2D outlines to z = 10 and z = -10: a closed loop (digit2), a ring with outer
     * and inner loops placed twice 50 units apart (digit0), and two parallel point rows joined at
     * their ends (digit5). Vertices go in front copy then back copy per outline, and quad indices
     * come from those block offsets, so reordering or resizing a table changes which vertices the
     * faces join.
     */
    private Object3d makeYear() {
        // 26 points forming one closed loop.
        int[][] digit2 = { { 1, 16 }, { 8, 13 }, { 16, 11 }, { 19, 12 }, { 24, 15 }, { 24, 19 }, { 24, 24 },
                { 19, 32 }, { 9, 43 }, { 0, 49 }, { 0, 59 }, { 18, 59 }, { 41, 59 }, { 41, 49 }, { 30, 49 },
                { 18, 49 }, { 18, 48 }, { 27, 41 }, { 35, 32 }, { 39, 22 }, { 39, 15 }, { 36, 7 }, { 28, 2 },
                { 19, 0 }, { 8, 1 }, { 1, 3 } };
        // 42 points: 21 on the outer loop, then 21 on the inner loop. The ring quads pair point i
        // of each loop, so the two loops must stay the same length.
        int[][] digit0 = { { 69, 0 }, { 59, 2 }, { 54, 6 }, { 49, 14 }, { 47, 24 }, { 47, 38 }, { 49, 46 },
                { 53, 53 }, { 60, 59 }, { 68, 60 }, { 75, 60 }, { 82, 57 }, { 87, 52 }, { 91, 43 }, { 92, 35 },
                { 92, 25 }, { 91, 15 }, { 88, 10 }, { 83, 4 }, { 78, 1 }, { 72, 0 },
                // Hole here
                { 69, 11 }, { 66, 12 }, { 64, 15 }, { 63, 18 }, { 62, 26 }, { 62, 37 }, { 63, 43 }, { 65, 48 },
                { 67, 50 }, { 69, 50 }, { 72, 49 }, { 74, 48 }, { 75, 46 }, { 76, 42 }, { 77, 34 }, { 77, 26 },
                { 76, 19 }, { 75, 15 }, { 74, 12 }, { 73, 12 }, { 71, 11 } };
        // 34 points: indices 0 to 16 and 17 to 33 run as two parallel rows, paired by an index
        // difference of 17.
        int[][] digit5 = { { 191, 1 }, { 153, 1 }, { 153, 34 }, { 160, 32 }, { 167, 32 }, { 173, 33 }, { 176, 36 },
                { 177, 37 }, { 178, 39 }, { 178, 43 }, { 177, 45 }, { 175, 47 }, { 174, 48 }, { 168, 49 }, { 164, 49 },
                { 157, 48 }, { 150, 44 }, { 191, 11 }, { 166, 11 }, { 166, 21 }, { 169, 22 }, { 176, 22 }, { 180, 23 },
                { 188, 28 }, { 191, 33 }, { 192, 38 }, { 192, 44 }, { 190, 51 }, { 185, 56 }, { 179, 59 }, { 172, 60 },
                { 162, 60 }, { 155, 58 }, { 150, 57 } };

        // Subtracted from every x and y so the combined outlines, spanning about x 0..192 and y
        // 0..60, sit roughly centered on the origin the rotation turns about.
        int fixx = 94;
        int fixy = 31;

        // Screen origin at the center; for example, 320 by 200 gives (160, 100).
        Object3d o = new Object3d(w >> 1, h >> 1);

        // 26*2 + 42*4 + 34*2 = 288 vertices: a front and back copy of each outline, with the ring
        // outline used twice.
        Vertex[] vs = new Vertex[digit2.length * 2 + digit0.length * 4 + digit5.length * 2];
        int v_i = 0;

        // First digit:

        // One side:
        for (int i = 0; i < digit2.length; i++) {
            vs[v_i] = new Vertex();
            vs[v_i].x = -fixx + digit2[i][0];
            vs[v_i].y = -fixy + digit2[i][1];
            vs[v_i].z = 10;
            // Texture coordinates are the unshifted outline position plus 10, so front and back
            // copies share them, and the walls sample texture only along the outline.
            vs[v_i].tx = 10 + digit2[i][0];
            vs[v_i].ty = 10 + digit2[i][1];
            vs[v_i++].color = 0xFFFFFFFF;
        }

        // The other side:
        for (int i = 0; i < digit2.length; i++) {
            vs[v_i] = new Vertex();
            vs[v_i].x = -fixx + digit2[i][0];
            vs[v_i].y = -fixy + digit2[i][1];
            vs[v_i].z = -10;
            vs[v_i].tx = 10 + digit2[i][0];
            vs[v_i].ty = 10 + digit2[i][1];
            vs[v_i++].color = 0xFFFFFFFF;
        }

        // Create quads
        Vector quads = new Vector();
        int ql = digit2.length;
        // Face strips pair point i with point ql-1-i, walking both ends of the loop toward its
        // middle. With 26 points, i = 0..11 gives 12 strips per face, the first using vertices 25,
        // 0, 24 and 1.
        for (int i = 0; i < (ql >> 1) - 1; i++) {
            Quad q1 = new Quad();
            q1.v[0] = ql - 1 - i; // start top right
            q1.v[1] = 0 + i; // end top left
            q1.v[2] = ql - 2 - i; // start bottom right
            q1.v[3] = 0 + i + 1; // end bottom left
            quads.addElement(q1);

            Quad q2 = new Quad();
            // The same strip on the back copy, offset by ql.
            q2.v[0] = ql + ql - 1 - i; // start top right
            q2.v[1] = ql + 0 + i; // end top left
            q2.v[2] = ql + ql - 2 - i; // start bottom right
            q2.v[3] = ql + 0 + i + 1; // end bottom left
            quads.addElement(q2);
        }

        // Side walls join each front point and the next to their back copies; % ql wraps the last
        // wall from point 25 back to 0, closing the loop.
        for (int i = 0; i < ql; i++) {
            Quad q = new Quad();
            q.v[0] = 0 + i;
            q.v[2] = 0 + (i + 1) % ql;
            q.v[1] = ql + i;
            q.v[3] = ql + (i + 1) % ql;
            quads.addElement(q);
        }

        // x shift of the current digit and index of its first vertex:
        int fix = 0;
        int baseQ = digit2.length << 1;

        // Two ring-shaped digits:

        for (int j = 0; j < 2; j++) {

            // One side:
            for (int i = 0; i < digit0.length; i++) {
                vs[v_i] = new Vertex();
                vs[v_i].x = fix + -fixx + digit0[i][0];
                vs[v_i].y = -fixy + digit0[i][1];
                vs[v_i].z = 10;
                vs[v_i].tx = fix + 10 + digit0[i][0];
                vs[v_i].ty = 10 + digit0[i][1];
                vs[v_i++].color = 0xFFFFFFFF;
            }

            // The other side:
            for (int i = 0; i < digit0.length; i++) {
                vs[v_i] = new Vertex();
                vs[v_i].x = fix + -fixx + digit0[i][0];
                vs[v_i].y = -fixy + digit0[i][1];
                vs[v_i].z = -10;
                vs[v_i].tx = fix + 10 + digit0[i][0];
                vs[v_i].ty = 10 + digit0[i][1];
                vs[v_i++].color = 0xFFFFFFFF;
            }

            // Create quads
            ql = digit0.length;

            // sides and tubes:
            for (int i = 0; i < ql >> 1; i++) {
                // For each of the 21 loop pairs, q1 and q2 are the front and back strips between
                // outer point baseQ + i and inner point baseQ + 21 + i, q3 is the inner wall and
                // q4 the outer wall. The % (ql >> 1) wraps i = 20 back to 0 so both loops close,
                // giving 84 quads per ring.
                Quad q1 = new Quad();
                q1.v[0] = baseQ + (ql >> 1) + i; // start top right
                q1.v[1] = baseQ + 0 + i; // end top left
                q1.v[2] = baseQ + (ql >> 1) + (i + 1) % (ql >> 1); // start bottom right
                q1.v[3] = baseQ + (i + 1) % (ql >> 1); // end bottom left
                quads.addElement(q1);

                Quad q2 = new Quad();
                // ql >> 1 << 1 is ql rounded down to even, 42 here, the offset of the back copy.
                q2.v[0] = baseQ + (ql >> 1 << 1) + (ql >> 1) + i; // start top
                                                                  // right
                q2.v[1] = baseQ + (ql >> 1 << 1) + 0 + i; // end top left
                q2.v[2] = baseQ + (ql >> 1 << 1) + (ql >> 1) + (i + 1) % (ql >> 1); // start bottom right
                q2.v[3] = baseQ + (ql >> 1 << 1) + (i + 1) % (ql >> 1); // end
                                                                        // bottom
                                                                        // left
                quads.addElement(q2);

                Quad q3 = new Quad();
                q3.v[0] = baseQ + (ql >> 1) + i;
                q3.v[1] = baseQ + (ql >> 1) + ql + i;
                q3.v[2] = baseQ + (ql >> 1) + (i + 1) % (ql >> 1);
                q3.v[3] = baseQ + (ql >> 1) + ql + (i + 1) % (ql >> 1);
                quads.addElement(q3);

                Quad q4 = new Quad();
                q4.v[0] = baseQ + i;
                q4.v[1] = baseQ + (ql >> 1 << 1) + i;
                q4.v[2] = baseQ + (i + 1) % (ql >> 1);
                q4.v[3] = baseQ + (ql >> 1 << 1) + (i + 1) % (ql >> 1);
                quads.addElement(q4);
            }

            // Next tube
            baseQ += digit0.length << 1;
            fix += 50;
        }

        // Last digit:
        ql = digit5.length;

        // One side:
        for (int i = 0; i < digit5.length; i++) {
            vs[v_i] = new Vertex();
            vs[v_i].x = -fixx + digit5[i][0];
            vs[v_i].y = -fixy + digit5[i][1];
            vs[v_i].z = 10;
            vs[v_i].tx = 10 + digit5[i][0];
            vs[v_i].ty = 10 + digit5[i][1];
            vs[v_i++].color = 0xFFFFFFFF;
        }

        // The other side:
        for (int i = 0; i < digit5.length; i++) {
            vs[v_i] = new Vertex();
            vs[v_i].x = -fixx + digit5[i][0];
            vs[v_i].y = -fixy + digit5[i][1];
            vs[v_i].z = -10;
            vs[v_i].tx = 10 + digit5[i][0];
            vs[v_i].ty = 10 + digit5[i][1];
            vs[v_i++].color = 0xFFFFFFFF;
        }

        // Index of digit5's first vertex: 52 + 168 = 220.
        int baseZ = (digit2.length << 1) + ((digit0.length << 1) << 1);

        // off = 17 splits the outline into its two rows.
        int off = ql >> 1;

        // side:
        for (int i = 0; i < off - 1; i++) {
            // Face strips pair row points i and off + i for i = 0..15, giving 16 strips per face;
            // i + 1 stays below off, so the modulo never wraps.
            Quad q1 = new Quad();
            q1.v[0] = baseZ + off + i; // start top right
            q1.v[1] = baseZ + 0 + i; // end top left
            q1.v[2] = baseZ + off + (i + 1) % off; // start bottom right
            q1.v[3] = baseZ + (i + 1) % off; // end bottom left

            quads.addElement(q1);

            Quad q2 = new Quad();
            q2.v[0] = baseZ + ql + i + off; // start top right
            q2.v[1] = baseZ + ql + i; // end top left
            q2.v[2] = baseZ + ql + (i + 1) + off; // start bottom right
            q2.v[3] = baseZ + ql + (i + 1); // end bottom left
            quads.addElement(q2);
        }

        // tube!:
        for (int i = 0; i < off - 1; i++) {
            // Walls along each row: q1 joins points i and i+1 of the first row front to back, and
            // q2 does the same on the second row, points 17 to 33.
            Quad q1 = new Quad();
            q1.v[0] = baseZ + i;
            q1.v[1] = baseZ + ql + i;
            q1.v[2] = baseZ + (i + 1);
            q1.v[3] = baseZ + ql + (i + 1);
            quads.addElement(q1);

            Quad q2 = new Quad();
            q2.v[0] = baseZ + off + i;
            q2.v[1] = baseZ + off + ql + i;
            q2.v[2] = baseZ + off + (i + 1);
            q2.v[3] = baseZ + off + ql + (i + 1);
            quads.addElement(q2);
        }

        // back:
        Quad q1 = new Quad();
        // End cap wall between point 0 and point off (17), front to back.
        q1.v[0] = baseZ + off; // start top right
        q1.v[1] = baseZ + ql + off; // end top left
        q1.v[2] = baseZ + 0; // start bottom right
        q1.v[3] = baseZ + ql; // end bottom left
        quads.addElement(q1);

        // front:

        Quad q2 = new Quad();
        // Other end cap between point off-1 (16) and the last point ql-1 (33).
        q2.v[0] = baseZ + ql - 1 - off; // start top right
        q2.v[1] = (baseZ + ql + ql - 1 - off); // end top left
        q2.v[2] = baseZ + ql - 1; // start bottom right
        q2.v[3] = (baseZ + ql + ql - 1); // end bottom left
        quads.addElement(q2);

        // Add last elements:
        o.vs = vs;
        // 50 + 2*84 + 66 = 284 quads in total.
        o.qs = (Quad[]) quads.toArray(new Quad[0]);
        return o;
    }

    /**
     * pixels must hold at least w*h entries. Each call advances the animation by one frame, so the
     * spin speed follows the call rate.
     */
    public void render(int[] pixels) {
        int size = w * h;

        // Render the texture and prepare buffers:
        plasma.render(texture);

        // Clear the image:
        for (int i = 0; i < size; i++) {
            pixels[i] = 0xFF000000;
        }

        // Let 'er spin:
        angx += dangx;
        // Reverses an angle once it passes ±0.03. The test runs after the step, so an angle can
        // overshoot by one increment; for example, angy 0.0299 + 0.000217 = 0.030117 flips dangy.
        if ((angx > 0.03) || (angx < -0.03)) {
            dangx = -dangx;
        }
        angy += dangy;
        if ((angy > 0.03) || (angy < -0.03)) {
            dangy = -dangy;
        }
        angz += dangz;
        if ((angz > 0.03) || (angz < -0.03)) {
            dangz = -dangz;
        }

        // m2 = RotZ * RotY * RotX, applied to a vector as x first, then y, then z.
        double mat[][] = Matrix.mult(Matrix.getRotY(angy), Matrix.getRotX(angx));
        double m2[][] = Matrix.mult(Matrix.getRotZ(angz), mat);

        // Add to last transformation:
        o3d.transform = Matrix.mult(m2, last);
        // Keeping the product lets the next frame rotate on top of it, so angx, angy and angz act
        // as per-frame rates, not an absolute orientation.
        last = o3d.transform;

        // Plot the object:

        o3d.plot(pixels);
    }
}
