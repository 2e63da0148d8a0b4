package wannabe.zeus.aspect;

/**
 * What a quadtree node knows about its square of the disk: the estimated BRDF integral v1, the
 * volume v2 of the box size × size × M, the BRDF maximum M and the fill ratio
 * probability = v1 / v2.
 */
public class Region {

   public SampleQuadtreeNode node;
   public float probability;
   public float v1, v2;
   public float M;
}
