/*
 * Reads one shape path from JSON into ShapeData, made of a closed flag, a list of vertices, and an
 * in tangent and an out tangent per vertex. PointListParser turns the vertices and tangents into
 * scaled point lists. These are then joined into cubic curves: one per pair of neighbouring
 * vertices, plus a closing curve when the closed flag is set.
 */
package shape;

import android.graphics.PointF;

import com.google.android.gms.internal.measurement.n4_2;

import model.ShapeData;

import geometry.CubicCurveData;

import json.JsonDataException;
import json.JsonReader;

import utils.MiscUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ShapeDataParser implements ValueParser<ShapeData> {
  public static final ShapeDataParser INSTANCE = new ShapeDataParser();

  /**
   * The case numbers in parse follow this order: closed flag, vertices, in tangents, out tangents.
   */
  public static final n4_2 KEYS = n4_2.q("c", "v", "i", "o");

  @Override
  public ShapeData parse(JsonReader reader, float scale) throws JsonDataException {
    // Sometimes the points data is in a array of len 1.
    // [ { v: [...], i: [...], o: [...] } ]
    // If that is the case, we skip the array.
    boolean arrayWrapped = reader.peek() == 1;
    if (arrayWrapped) {
      reader.beginArray();
    }

    reader.beginObject();
    boolean closed = false;
    List<PointF> pointsArray = null;
    List<PointF> inTangents = null;
    List<PointF> outTangents = null;
    while (reader.hasNext()) {
      switch (reader.selectName(KEYS)) {
        case 0:
          closed = reader.nextBoolean();
          break;
        case 1:
          pointsArray = PointListParser.parsePoints(reader, scale);
          break;
        case 2:
          inTangents = PointListParser.parsePoints(reader, scale);
          break;
        case 3:
          outTangents = PointListParser.parsePoints(reader, scale);
          break;
        default:
          // Unknown names are skipped together with their values, so extra properties do not stop
          // parsing.
          reader.skipName();
          reader.skipValue();
      }
    }
    reader.endObject();
    // The trailing array end is detected by peeking again, not by reusing arrayWrapped.
    if (reader.peek() == 2) {
      reader.endArray();
    }

    // All three lists are required, even for an empty path. A missing list throws
    // IllegalArgumentException rather than JsonDataException.
    if (pointsArray == null || inTangents == null || outTangents == null) {
      throw new IllegalArgumentException("Shape data was missing information.");
    }

    // An empty path yields an open shape at the origin with no curves, even if the closed flag was
    // true.
    if (pointsArray.isEmpty()) {
      return new ShapeData(new PointF(), false, Collections.<CubicCurveData>emptyList());
    }
    int length = pointsArray.size();
    PointF vertex = pointsArray.get(0);
    List<CubicCurveData> pointList = new ArrayList<>(length);
    // Curve i runs from vertex i-1 to vertex i, using the out tangent of i-1 and the in tangent of
    // i. For example, vertex (10,10) with out tangent (5,0) gives the control point (15,10). The
    // in tangents must therefore cover every vertex, and the out tangents every vertex but the
    // last unless the path is closed.
    for (int i = 1; i < length; i++) {
      PointF vertex2 = pointsArray.get(i);

      PointF cp1 = outTangents.get(i - 1);
      PointF cp2 = inTangents.get(i);
      PointF vertex1 = pointsArray.get(i - 1);

      PointF cp1Absolute = MiscUtils.addPoints(vertex1, cp1);
      PointF cp2Absolute = MiscUtils.addPoints(vertex2, cp2);
      CubicCurveData curve = new CubicCurveData(cp1Absolute, cp2Absolute, vertex2);
      pointList.add(curve);
    }

    // Tangents are stored relative to their vertex; the curve gets absolute points.
    if (closed) {
      // With n vertices, this adds the nth curve, from the last vertex back to the first. A single
      // closed vertex gets one curve that leads back to itself.
      PointF vertex2 = pointsArray.get(0);

      PointF cp1 = outTangents.get(length - 1);
      PointF cp2 = inTangents.get(0);
      PointF vertex1 = pointsArray.get(length - 1);

      PointF cp1Absolute = MiscUtils.addPoints(vertex1, cp1);
      PointF cp2Absolute = MiscUtils.addPoints(vertex2, cp2);
      CubicCurveData curve = new CubicCurveData(cp1Absolute, cp2Absolute, vertex2);
      pointList.add(curve);
    }

    // The first vertex is the start point, and the curves carry every later point.
    return new ShapeData(vertex, closed, pointList);
  }
}
