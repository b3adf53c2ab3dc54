import java.util.Set;
import java.util.TreeSet;

/**
 * Live cells of a world as hexagonal lattice points, so shapes compare whatever their place:
 * x is the column less half the rows above it (odd rows are drawn half a cell right), z the row.
 */
class Shapes
  {
    static Set<String> of (int [][] cells)
      {
        int [][] points = new int[0][];
        java.util.List<int []> list = new java.util.ArrayList<>();
        for (int c = 0; c < cells.length; c++)
          for (int r = 0; r < cells[c].length; r++)
            if ((cells[c][r] & Selector.stateMask) > 0)
              list.add(new int [] { c - Math.floorDiv(r, 2), r, cells[c][r] & Selector.stateMask });
        return normal(list.toArray(points));
      }

    /** Each point {x, z, state} moved so the least x and z are 0. */
    static Set<String> normal (int [][] points)
      {
        int minX = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE;
        for (int [] p : points)
          {
            minX = Math.min(minX, p[0]);
            minZ = Math.min(minZ, p[1]);
          }
        Set<String> shape = new TreeSet<>();
        for (int [] p : points)
          shape.add((p[0] - minX) + "," + (p[1] - minZ) + ":" + p[2]);
        return shape;
      }

    /** The shape turned 60 degrees clockwise on the screen: (x, y, z) goes to (-z, -x, -y). */
    static Set<String> clockwise (Set<String> shape)
      {
        int [][] points = parse(shape);
        for (int [] p : points)
          {
            int x = p[0], z = p[1];
            p[0] = -z;
            p[1] = x + z;
          }
        return normal(points);
      }

    /** Mirrored top to bottom: the row turns over and the screen x is kept. */
    static Set<String> flippedX (Set<String> shape)
      {
        int [][] points = parse(shape);
        for (int [] p : points)
          {
            p[0] = p[0] + p[1];
            p[1] = -p[1];
          }
        return normal(points);
      }

    /** Mirrored left to right. */
    static Set<String> flippedY (Set<String> shape)
      {
        int [][] points = parse(shape);
        for (int [] p : points)
          p[0] = -p[0] - p[1];
        return normal(points);
      }

    private static int [][] parse (Set<String> shape)
      {
        int [][] points = new int[shape.size()][];
        int i = 0;
        for (String s : shape)
          {
            String [] xz = s.split(":")[0].split(",");
            points[i++] = new int [] { Integer.parseInt(xz[0]), Integer.parseInt(xz[1]), Integer.parseInt(s.split(":")[1]) };
          }
        return points;
      }
  }
